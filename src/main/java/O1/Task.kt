package O1

/** On-complete listener. */
interface d_2 {
    fun D(task: i_2)
}

/** A finished task. */
interface i_2 {
    /** Whether it succeeded. */
    fun g(): Boolean

    fun d(): Exception?

    /** Its result. */
    fun e(): Any?
}
