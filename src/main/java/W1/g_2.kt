package W1

/** Runs once [camera] is released: it leaves the releasing cameras, and the last one settles the deinit. */
class g_2(
    @JvmField val selector: Int,
    @JvmField val repository: y.CameraRepository,
    @JvmField val camera: androidx.camera.core.impl.J_2,
) : Runnable {
    override fun run() {
        synchronized(repository.S) {
            repository.U.remove(camera)
            if (repository.U.isEmpty()) {
                repository.deinitCompleter?.set(null)
                repository.deinitCompleter = null
                repository.V = null
            }
        }
    }
}
