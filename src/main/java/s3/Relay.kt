package s3

/** A relayed value. */
class l_2

/** Receiver of relayed values. */
interface V_2 {
    fun a(value: l_2)
}

object z0_2 {
    /** Hands [value] to [receiver]. */
    @JvmStatic
    fun b(value: l_2, receiver: V_2) {
        receiver.a(value)
    }
}
