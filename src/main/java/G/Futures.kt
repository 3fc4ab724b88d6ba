package G

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Async function. */
interface a_2 {
    fun apply(input: Any?): ListenableFuture<Any?>
}

object n_2 {
    /** A future already settled with null. */
    @JvmField
    val T: ListenableFuture<Any?> = ResolvableFuture.create<Any?>().also { it.set(null) }
}

/**
 * Timeout resolver: settles its completer with [future]'s value once that settles. Once [timeoutMillis]
 * pass on [scheduler] first, [mode] 1 cancels [future], and so settles the completer with null.
 */
class e_2(
    @JvmField val future: ListenableFuture<Any?>,
    @JvmField val scheduler: ScheduledExecutorService,
    @JvmField val timeoutMillis: Long,
    @JvmField val mode: Int,
) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        future.addListener({ completer.set(if (future.isCancelled) null else future.get()) }, J1.m0_2.a())
        scheduler.schedule({ future.cancel(true) }, timeoutMillis, TimeUnit.MILLISECONDS)
        return "TimeoutFuture[$future]"
    }
}
