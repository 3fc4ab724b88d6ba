package S1

/** The app, by its [name] and [applicationId]. */
class FirebaseApp(@JvmField val name: String, @JvmField val applicationId: String) {
    /** Its persistence key. */
    fun getPersistenceKey(): String = "$name+$applicationId"
}
