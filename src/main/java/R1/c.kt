package R1

import java.util.concurrent.Executor

/** A future. */
interface c {
    /** Runs [listener] on [executor] once the future settles, at once if it has. */
    fun a(listener: Runnable, executor: Executor)
}
