package o3

/** Pigeon message handler. */
interface d_2 {
    fun U(message: Any?, reply: Z3.r_2)
}

/** Reply callback. */
interface c {
    fun i(reply: Any?)
}
