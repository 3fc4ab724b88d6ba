/*
 * Pairs a Pigeon reply callback with the list it sends back. Errors go through
 * PigeonUtils.wrapError, so an error reply is a name, text and details list.
 */
package io.flutter.plugins.imagepicker

import java.util.concurrent.CancellationException

/** A pending reply of [kind]: [wrapped] is the reply list, sent through [reply]. */
class PendingReply(
    @JvmField val kind: Int,
    @JvmField val wrapped: ArrayList<Any?>,
    @JvmField val reply: o3.Reply,
) {
    /** Replies the error list of [error]; a task that failed with none was cancelled. */
    fun error(error: Exception?) {
        reply.reply(J1.PigeonUtils.wrapError(error ?: CancellationException("Task was cancelled")))
    }
}
