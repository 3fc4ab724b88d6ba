/*
 * State holders of the capture pipeline, each tied to futures through completers. A ResultListener
 * builds its future during construction. AePreCapture keeps one pending completer between start
 * and finish. SelectorRunnable either settles a completer or removes a listener from the control's
 * set. ZslRingBuffer keeps a bounded queue of frames under a lock on that queue.
 */
package camera.pigeon.handlers

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import com.google.common.util.concurrent.ListenableFuture
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/** The capture pipeline of [cameraControl]: [scheduler] runs its timeouts. */
class CapturePipeline(
    @JvmField val scheduler: ScheduledExecutorService,
    @JvmField val cameraControl: CameraControl,
    @JvmField val timeoutNanos: Long,
) {
    @JvmField
    var aePreCaptureStarted = false
}

/** The camera control: runs its work on [executor] and keeps its capture-result listeners. */
class CameraControl(@JvmField val executor: Executor) {
    /**
     * Wrapped as a synchronized set, so single adds and removals need no outside lock.
     */
    @JvmField
    val listeners: MutableSet<ResultListener> = Collections.synchronizedSet(HashSet())

    /** The AE precapture, which the pre-capture step starts and the post-capture step ends. */
    @JvmField
    val aePreCapture = AePreCapture()

    fun addCaptureResultListener(listener: ResultListener) {
        listeners.add(listener)
    }
}

/** AE precapture: [start] keeps the completer as pending; [finish] settles it with null. */
class AePreCapture {
    @JvmField
    var pending: Completer<Any?>? = null

    /**
     * Holds one completer at a time: a later start replaces the earlier one.
     */
    fun start(completer: Completer<Any?>) {
        pending = completer
    }

    /** The camera reports the trigger done, or post-capture ends it. */
    fun finish() {
        // Settles at most once per start, because pending is cleared; a second finish does
        // nothing.
        pending?.set(null)
        pending = null
    }
}

/** Capture-result listener for [condition]: its [future] settles through its [completer]. */
class ResultListener(@JvmField val condition: i2.ResultCondition) {
    @JvmField
    var completer: Completer<Any?>? = null

    /**
     * CallbackToFutureAdapter.getFuture calls the resolver's attachCompleter before it returns, so
     * this happens during construction.
     */
    @JvmField
    val future: ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture(PigeonHandler(6, this))
}

/** 0 and 10: settles the completer [target] with null; 5: takes the listener [target] off the camera control [owner]. */
class SelectorRunnable(@JvmField val selector: Int, @JvmField val owner: Any, @JvmField val target: Any) : Runnable {
    override fun run() {
        // Any selector other than 5 treats target as a completer.
        when (selector) {
            // Removing a listener that is already gone leaves the set unchanged.
            5 -> (owner as CameraControl).listeners.remove(target)
            else -> @Suppress("UNCHECKED_CAST") (target as Completer<Any?>).set(null)
        }
    }
}

/** The ZSL control: [ringBuffer] keeps the latest frames. */
class ZslControl(@JvmField val ringBuffer: ZslRingBuffer)

/** Ring buffer of the last [capacity] frames, kept for zero-shutter-lag capture. */
class ZslRingBuffer(@JvmField val capacity: Int) {
    @JvmField
    val frames = ArrayDeque<Any>()

    /**
     * Locks on frames itself, so anything that reads frames must hold the same lock.
     */
    fun enqueue(image: Any) {
        synchronized(frames) {
            // Evicts the oldest frame first: with capacity 2 holding a and b, enqueueing c leaves
            // b and c.
            if (frames.size == capacity) frames.removeFirst()
            frames.addLast(image)
        }
    }
}

/** AE precapture task of [cameraControl] in [pipeline]. */
class AePreCaptureTask(@JvmField val cameraControl: CameraControl, @JvmField val pipeline: CapturePipeline)

/** Post-capture task of [cameraControl]. */
class PostCaptureTask(@JvmField val cameraControl: CameraControl)

/** Capture callback: kind 0 settles [completer] with null when the camera reports the capture complete. */
class CaptureCallback(@JvmField val selector: Int, @JvmField val completer: Completer<Any?>) {
    fun onCaptureCompleted() {
        // A repeated completion has no effect, since Completer.set returns false once the future
        // has settled.
        completer.set(null)
    }
}

/** Request-complete listener: [completer] settles the request. */
class RequestCompleteListener {
    @JvmField
    var completer: Completer<Any?>? = null
}
