/*
 * Factories build components from a container; Qualified keys compare by identity.
 */
package V1

/** Component factory. */
interface ComponentFactory {
    fun create(container: camera.pigeon.handlers.ComponentContainer): Any
}

/** A qualified component key. */
class Qualified
