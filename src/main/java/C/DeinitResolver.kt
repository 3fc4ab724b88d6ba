/*
 * Stores the attached completer on the repository, where the last releasing camera's listener
 * settles it; the returned string tags the future's description.
 */
package C

import androidx.concurrent.futures.CallbackToFutureAdapter

/** Deinit resolver: keeps its completer in [repository]. */
class DeinitResolver(@JvmField val selector: Int, @JvmField val repository: y.CameraRepository) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        repository.deinitCompleter = completer
        return "CameraRepository-deinit"
    }
}
