package androidx.camera.core.impl

/** Camera info. */
interface CameraInfo

/** Image-available listener. */
interface l0_2 {
    fun d(imageReader: m0_2)
}

/** The camera's image reader. */
interface m0_2 {
    /** The newest frame, dropping older ones, or null when none is ready. */
    fun acquireLatestImage(): Any?

    /** The next frame in order, or null when none is ready. */
    fun acquireNextImage(): Any?
}

/** Still-capture request: keeps the callbacks that the camera calls when the capture completes. */
class S_2 {
    @JvmField
    val callbacks = ArrayList<camera.pigeon.handlers.L_2>()

    fun b(callback: camera.pigeon.handlers.L_2) {
        callbacks.add(callback)
    }
}

/** A camera. */
interface J_2 {
    fun release(): com.google.common.util.concurrent.ListenableFuture<Any?>
}
