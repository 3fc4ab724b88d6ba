/*
 * Camera lifecycle state. The repository tracks open cameras, the cameras still releasing, and the
 * pending deinit future with its completer, all under one lock. The image-reader target counts the
 * images still owed and pulls up to that many from a reader.
 */
package y

import androidx.camera.core.impl.Camera
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/** CameraX: its [cameraRepository], and the [executor] that its shutdown settles on. */
class CameraX(@JvmField val cameraRepository: CameraRepository, @JvmField val executor: Executor)

/** Camera repository: the open [cameras] by id, the [releasingCameras] and the pending [deinitFuture], under [lock]. */
class CameraRepository {
    @JvmField
    val lock = Any()

    @JvmField
    val cameras = LinkedHashMap<String, Camera>()

    @JvmField
    val releasingCameras = HashSet<Camera>()

    @JvmField
    var deinitFuture: ListenableFuture<Any?>? = null

    /** Settles [deinitFuture] once no camera is releasing. */
    @JvmField
    var deinitCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
}

/** Image reader target: [imagesToTake] counts, under [lock], the images not yet taken. */
class ImageReaderTarget {
    @JvmField
    val lock = Any()

    @JvmField
    var imagesToTake = 0

    @JvmField
    val images = ArrayList<Any>()

    /** Takes the counted images from [imageReader] and keeps them. */
    fun takeImages(imageReader: androidx.camera.core.impl.ImageReaderProxy) {
        synchronized(lock) {
            while (imagesToTake > 0) {
                // Stops at the first null and keeps the remaining count: with 2 owed and one frame
                // ready, one image is kept and 1 stays owed.
                images.add(imageReader.acquireNextImage() ?: return)
                imagesToTake--
            }
        }
    }
}
