/*
 * Looks up components by class, as a set, as a lazy supplier, or by a Qualified key.
 */
package camera.pigeon.handlers

/** Component container. */
interface ComponentContainer {
    fun get(type: Class<*>): Any?

    fun setOf(type: Class<*>): Set<Any?>

    fun getProvider(type: Class<*>): java.util.function.Supplier<Any?>

    /** The component under the qualified [key]. */
    fun get(key: V1.Qualified): Any?
}
