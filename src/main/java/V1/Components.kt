package V1

/** Component factory. */
interface e_2 {
    fun l(container: camera.pigeon.handlers.z0_2): Any
}

/** A qualified component key. */
class s_2
