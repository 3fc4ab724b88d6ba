package t2

import android.content.Context
import java.util.concurrent.Executor
import java.util.function.Supplier

/** Heartbeat controller. */
class HeartBeatController(
    @JvmField val context: Context,
    @JvmField val persistenceKey: String,
    @JvmField val consumers: Set<Any?>,
    @JvmField val heartbeatInfo: Supplier<Any?>,
    @JvmField val executor: Executor,
)

/** Heartbeat consumer. */
interface HeartBeatConsumer
