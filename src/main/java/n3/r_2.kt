package n3

/** Method-call result. */
interface r_2 {
    fun d(result: Any?)

    fun a(code: String, message: String?, details: Any?)
}
