package d0

import java.util.concurrent.Executor

/** Resolver: attaches a completer to the work that settles it, and returns a label. */
interface j_2 {
    fun g(completer: i_2): Any
}

/** The completer, which holds its future's state: the first [b] settles it and runs its listeners. */
class i_2 : R1.c {
    @JvmField
    var done = false

    @JvmField
    var value: Any? = null

    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    fun b(value: Any?) {
        val settled =
            synchronized(this) {
                if (done) return
                done = true
                this.value = value
                listeners.toList().also { listeners.clear() }
            }
        for ((listener, executor) in settled) executor.execute(listener)
    }

    override fun a(listener: Runnable, executor: Executor) {
        synchronized(this) {
            if (!done) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }
}

/** The future that [J1.w5.a] hands out; its state is its completer [S]. */
class l_2(@JvmField val S: i_2) : R1.c {
    override fun a(listener: Runnable, executor: Executor) = S.a(listener, executor)
}
