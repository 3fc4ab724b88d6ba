package io.flutter.plugins.imagepicker

import java.util.concurrent.CancellationException

/** A pending reply of kind [a]: [b] is the reply list, sent through [c]. */
class s_2(@JvmField val a: Int, @JvmField val b: ArrayList<Any?>, @JvmField val c: Z3.r_2) {
    /** Replies the error list of [error]; a task that failed with none was cancelled. */
    fun a(error: Exception?) {
        c.i(J1.n6.a(error ?: CancellationException("Task was cancelled")))
    }
}
