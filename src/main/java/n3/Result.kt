/*
 * A method-call outcome: one success value, or a code, message and details.
 */
package n3

/** Method-call result. */
interface Result {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
