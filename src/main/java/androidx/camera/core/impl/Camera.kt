/*
 * Interfaces for camera info, image readers and releasable cameras, plus a still-capture request
 * that collects the capture callbacks added to it.
 */
package androidx.camera.core.impl

/** Camera info. */
interface CameraInfo

/** Image-available listener. */
interface OnImageAvailableListener {
    fun onImageAvailable(imageReader: ImageReaderProxy)
}

/** The camera's image reader. */
interface ImageReaderProxy {
    /** The newest frame, dropping older ones, or null when none is ready. */
    fun acquireLatestImage(): Any?

    /** The next frame in order, or null when none is ready. */
    fun acquireNextImage(): Any?
}

/** Still-capture request: keeps the callbacks that the camera calls when the capture completes. */
class StillCaptureRequest {
    /**
     * A plain list, not synchronized; callbacks keep the order they were added in and may repeat.
     */
    @JvmField
    val callbacks = ArrayList<camera.pigeon.handlers.CaptureCallback>()

    fun addCaptureCallback(callback: camera.pigeon.handlers.CaptureCallback) {
        callbacks.add(callback)
    }
}

/** A camera. */
interface Camera {
    fun release(): com.google.common.util.concurrent.ListenableFuture<Any?>
}
