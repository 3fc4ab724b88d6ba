/*
 * Ends one camera's release. Under the repository lock it drops the camera from the releasing set;
 * when the set empties, it settles the deinit completer and clears both the completer and the
 * future.
 */
package W1

/** Runs once [camera] is released: it leaves the releasing cameras, and the last one settles the deinit. */
class CameraReleaseListener(
    @JvmField val selector: Int,
    @JvmField val repository: y.CameraRepository,
    @JvmField val camera: androidx.camera.core.impl.Camera,
) : Runnable {
    override fun run() {
        synchronized(repository.lock) {
            repository.releasingCameras.remove(camera)
            if (repository.releasingCameras.isEmpty()) {
                repository.deinitCompleter?.set(null)
                repository.deinitCompleter = null
                repository.deinitFuture = null
            }
        }
    }
}
