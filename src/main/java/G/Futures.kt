package G

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Async function. */
interface a_2 {
    fun apply(input: Any?): R1.c
}

object n_2 {
    /** A future already settled with null. */
    @JvmField
    val T: R1.c = d0.i_2().also { it.b(null) }
}

/**
 * Timeout resolver: settles its completer with [future]'s value once that settles. Once [timeoutMillis]
 * pass on [scheduler] first, [mode] 1 settles [future] with null, and so the completer too.
 */
class e_2(
    @JvmField val future: d0.l_2,
    @JvmField val scheduler: ScheduledExecutorService,
    @JvmField val timeoutMillis: Long,
    @JvmField val mode: Int,
) : d0.j_2 {
    override fun g(completer: d0.i_2): Any {
        future.a({ completer.b(future.S.value) }, J1.m0_2.a())
        scheduler.schedule({ future.S.b(null) }, timeoutMillis, TimeUnit.MILLISECONDS)
        return "TimeoutFuture[$future]"
    }
}
