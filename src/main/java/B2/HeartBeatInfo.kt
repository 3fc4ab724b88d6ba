package B2

/** Heartbeat info. */
interface HeartBeatInfo
