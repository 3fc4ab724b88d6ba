/*
 * Hands a value to a receiver unchanged, once per call, with repeats passed on.
 */
package s3

/** A relayed value. */
class RelayedValue

/** Receiver of relayed values. */
interface Receiver {
    fun receive(value: RelayedValue)
}

object Relay {
    /** Hands [value] to [receiver]. */
    @JvmStatic
    fun relay(value: RelayedValue, receiver: Receiver) {
        receiver.receive(value)
    }
}
