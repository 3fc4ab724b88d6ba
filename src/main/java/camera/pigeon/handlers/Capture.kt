package camera.pigeon.handlers

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import com.google.common.util.concurrent.ListenableFuture
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/** The capture pipeline of camera control [d]: [c] schedules its timeouts; [g] is the 3A wait's timeout in ns. */
class M_2(@JvmField val c: ScheduledExecutorService, @JvmField val d: l_2, @JvmField val g: Long) {
    /** Set once an AE precapture has started. */
    @JvmField
    var b = false
}

/** The camera control: runs its work on [c] and keeps its capture-result listeners. */
class l_2(@JvmField val c: Executor) {
    @JvmField
    val listeners: MutableSet<O_2> = Collections.synchronizedSet(HashSet())

    /** The AE precapture, which the pre-capture step starts and the post-capture step, as [i], ends. */
    @JvmField
    val h = AePreCapture()

    val i get() = h

    fun s(listener: O_2) {
        listeners.add(listener)
    }
}

/** AE precapture: [e] keeps the completer as pending; [c] settles it with null. */
class AePreCapture {
    @JvmField
    var pending: Completer<Any?>? = null

    fun e(completer: Completer<Any?>) {
        pending = completer
    }

    /** The camera reports the trigger done, or post-capture ends it. */
    fun c() {
        pending?.set(null)
        pending = null
    }
}

/** Capture-result listener for [condition]: its future [b] settles through its completer [a]. */
class O_2(@JvmField val condition: i2.a_2) {
    @JvmField
    var a: Completer<Any?>? = null

    @JvmField
    val b: ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture(PigeonHandler(6, this))
}

/** 0 and 10: settles the completer [b] with null; 5: takes the listener [b] off the camera control [a]. */
class h_2(@JvmField val selector: Int, @JvmField val a: Any, @JvmField val b: Any) : Runnable {
    override fun run() {
        when (selector) {
            5 -> (a as l_2).listeners.remove(b)
            else -> @Suppress("UNCHECKED_CAST") (b as Completer<Any?>).set(null)
        }
    }
}

/** The ZSL control: [c] keeps the latest frames. */
class U0_2(@JvmField val c: ZslRingBuffer)

/** Ring buffer of the last [capacity] frames, kept for zero-shutter-lag capture. */
class ZslRingBuffer(@JvmField val capacity: Int) {
    @JvmField
    val frames = ArrayDeque<Any>()

    fun d(image: Any) {
        synchronized(frames) {
            if (frames.size == capacity) frames.removeFirst()
            frames.addLast(image)
        }
    }
}

/** AE precapture task of the camera control [a] in the pipeline [b]. */
class G_2(@JvmField val a: l_2, @JvmField val b: M_2)

/** Post-capture task of the camera control [b]. */
class I_2(@JvmField val b: l_2)

/** Capture callback: kind 0 settles [completer] with null when the camera reports the capture complete. */
class L_2(@JvmField val selector: Int, @JvmField val completer: Completer<Any?>) {
    fun onCaptureCompleted() {
        completer.set(null)
    }
}

/** Request-complete listener: [c] is the completer of the request. */
class j_2 {
    @JvmField
    var c: Completer<Any?>? = null
}

/** Component container. */
interface z0_2 {
    fun a(type: Class<*>): Any?

    fun w(type: Class<*>): Set<Any?>

    fun d(type: Class<*>): java.util.function.Supplier<Any?>

    /** The component under the qualified [key]. */
    fun c(key: V1.s_2): Any?
}
