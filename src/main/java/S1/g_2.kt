package S1

/** The app, by its [name] and [applicationId]. */
class g_2(@JvmField val name: String, @JvmField val applicationId: String) {
    /** Its persistence key. */
    fun g(): String = "$name+$applicationId"
}
