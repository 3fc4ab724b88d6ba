/*
 * Future helpers built on CallbackToFutureAdapter. One is a shared null future that is already
 * settled. The other is a resolver that copies a source future into its own completer, while a
 * task on the scheduler cancels the source after the delay. Cancelling the source fires the same
 * listener, which then settles with null, so whichever happens first decides the value.
 */
package G

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Async function. */
interface AsyncFunction {
    fun apply(input: Any?): ListenableFuture<Any?>
}

object ImmediateFuture {
    /** A future already settled with null. */
    @JvmField
    val NULL: ListenableFuture<Any?> = ResolvableFuture.create<Any?>().also { it.set(null) }
}

/**
 * Timeout resolver: settles its completer with [future]'s value once that settles. Once [timeoutMillis]
 * pass on [scheduler] first, [mode] 1 cancels [future], and so settles the completer with null.
 */
class TimeoutResolver(
    @JvmField val future: ListenableFuture<Any?>,
    @JvmField val scheduler: ScheduledExecutorService,
    @JvmField val timeoutMillis: Long,
    @JvmField val mode: Int,
) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        // Runs on the thread that settles the source. A cancelled source gives null, because get()
        // on a cancelled future throws.
        future.addListener({ completer.set(if (future.isCancelled) null else future.get()) }, J1.CameraXExecutors.directExecutor())
        scheduler.schedule({ future.cancel(true) }, timeoutMillis, TimeUnit.MILLISECONDS)
        return "TimeoutFuture[$future]"
    }
}
