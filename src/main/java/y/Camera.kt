package y

import androidx.camera.core.impl.J_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/** CameraX: its camera repository [a], and [d], the executor that its shutdown settles on. */
class w(@JvmField val a: CameraRepository, @JvmField val d: Executor)

/** Camera repository: [T] the open cameras by id, [U] those releasing, [V] the pending deinit, all under lock [S]. */
class CameraRepository {
    @JvmField
    val S = Any()

    @JvmField
    val T = LinkedHashMap<String, J_2>()

    @JvmField
    val U = HashSet<J_2>()

    @JvmField
    var V: ListenableFuture<Any?>? = null

    /** Settles [V] once no camera is releasing. */
    @JvmField
    var deinitCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
}

/** Image reader target: [T] counts, under lock [R], the images not yet taken. */
class j0_2 {
    @JvmField
    val R = Any()

    @JvmField
    var T = 0

    @JvmField
    val images = ArrayList<Any>()

    /** Takes the counted images from [imageReader] and keeps them. */
    fun f(imageReader: androidx.camera.core.impl.m0_2) {
        synchronized(R) {
            while (T > 0) {
                images.add(imageReader.acquireNextImage() ?: return)
                T--
            }
        }
    }
}
