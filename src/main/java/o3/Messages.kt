/*
 * A handler takes a decoded message and answers through a reply.
 */
package o3

/** Pigeon message handler. */
interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}

/** Reply callback. */
interface Reply {
    fun reply(reply: Any?)
}
