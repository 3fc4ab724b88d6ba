/*
 * Shared helpers: an executor that runs work inline, the conversion of any throwable into Pigeon's
 * three-element error reply, and a warning logger over Android's Log.
 */
package J1

import android.util.Log
import java.util.concurrent.Executor

object CameraXExecutors {
    /** An executor that runs each task at once on the calling thread. */
    @JvmStatic
    fun directExecutor(): Executor = Executor { it.run() }
}

/** Pigeon's error reply. */
object PigeonUtils {
    /**
     * `[code, message, details]` of an [s3.FlutterError]; for any other throwable its class, text,
     * cause and stack trace.
     */
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is s3.FlutterError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            // For example, IllegalStateException("gone") gives "IllegalStateException", then
            // "java.lang.IllegalStateException: gone", then the cause and stack-trace text.
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
            )
        }
}

object Logger {
    /** Logs a warning. */
    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
