package s3

/** A pending removal of the Dart strong reference to instance [S]. */
class B_2(@JvmField val S: Long)

/** A Flutter error. */
class s_2(@JvmField val code: String, message: String?, @JvmField val details: Any?) : Throwable(message)
