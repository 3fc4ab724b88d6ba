package s3

import android.content.Context
import android.hardware.camera2.CaptureRequest

/** Holds what the proxy APIs share: the instance manager [c] and the [Context] [g]. */
class PigeonProxyApiRegistrar(@JvmField val g: Context) {
    @JvmField
    val c = PigeonInternalInstanceManager()
}

/** Keeps each instance that Dart created under its identifier. */
class PigeonInternalInstanceManager {
    @JvmField
    val instances = HashMap<Long, Any>()

    fun a(identifier: Long, instance: Any) {
        instances[identifier] = instance
    }
}

/** Proxy API. */
class c(@JvmField val a: PigeonProxyApiRegistrar)

/** Proxy API. */
class k_2(@JvmField val a: PigeonProxyApiRegistrar)

/** Proxy API. */
class i_2(@JvmField val a: PigeonProxyApiRegistrar) {
    companion object {
        /** Builds the capture request options from [options]. */
        @JvmStatic
        fun c(options: Map<CaptureRequest.Key<*>, Any?>): Map<CaptureRequest.Key<*>, Any?> = LinkedHashMap(options)
    }
}

class b_2(@JvmField val api: c)

class D0_2(@JvmField val api: c)

/** Resolution strategy for a bound [size]. */
class v0_2(@JvmField val size: android.util.Size)
