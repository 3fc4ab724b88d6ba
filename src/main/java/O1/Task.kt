/*
 * The task contract read by completion listeners: a success flag, an exception and a result.
 */
package O1

/** On-complete listener. */
interface OnCompleteListener {
    fun onComplete(task: Task)
}

/** A finished task. */
interface Task {
    val isSuccessful: Boolean

    val exception: Exception?

    val result: Any?
}
