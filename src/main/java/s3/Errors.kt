package s3

/** A pending removal of the Dart strong reference to instance [identifier]. */
class StrongReferenceRemoval(@JvmField val identifier: Long)

/** A Flutter error. */
class FlutterError(@JvmField val code: String, message: String?, @JvmField val details: Any?) : Throwable(message)
