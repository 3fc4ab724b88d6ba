/*
 * Shared state for the proxy APIs. A registrar owns one instance manager and the context, and
 * every proxy API holds the registrar, so instances that Dart creates all go into one map keyed by
 * identifier.
 */
package s3

import android.content.Context
import android.hardware.camera2.CaptureRequest

/** Holds what the proxy APIs share: the [instanceManager] and the [context]. */
class PigeonProxyApiRegistrar(@JvmField val context: Context) {
    @JvmField
    val instanceManager = PigeonInternalInstanceManager()
}

/** Keeps each instance that Dart created under its identifier. */
class PigeonInternalInstanceManager {
    @JvmField
    val instances = HashMap<Long, Any>()

    /**
     * A repeated identifier replaces the earlier instance.
     */
    fun addDartCreatedInstance(identifier: Long, instance: Any) {
        instances[identifier] = instance
    }
}

/** Proxy API. */
class c(@JvmField val registrar: PigeonProxyApiRegistrar)

/** Proxy API. */
class k_2(@JvmField val registrar: PigeonProxyApiRegistrar)

/** Proxy API. */
class i_2(@JvmField val registrar: PigeonProxyApiRegistrar) {
    /**
     * captureRequestOptions copies into a LinkedHashMap, so the result keeps the input's order and
     * later changes to the input don't reach it.
     */
    companion object {
        /** Builds the capture request options from [options]. */
        @JvmStatic
        fun captureRequestOptions(options: Map<CaptureRequest.Key<*>, Any?>): Map<CaptureRequest.Key<*>, Any?> = LinkedHashMap(options)
    }
}

class b_2(@JvmField val api: c)

class D0_2(@JvmField val api: c)

/** Resolution strategy for a bound [size]. */
class ResolutionStrategy(@JvmField val size: android.util.Size)
