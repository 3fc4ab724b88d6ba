package F1

object h_2 {
    /** A failed result of [exception]. */
    @JvmStatic
    fun a(exception: Throwable): Result<Nothing> = Result.failure(exception)
}
