package J1

import android.util.Log
import java.util.concurrent.Executor

object m0_2 {
    /** An executor that runs each task at once on the calling thread. */
    @JvmStatic
    fun a(): Executor = Executor { it.run() }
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
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
            )
        }
}

object W6 {
    /** Logs a warning. */
    @JvmStatic
    fun c(tag: String, message: String) {
        Log.w(tag, message)
    }
}
