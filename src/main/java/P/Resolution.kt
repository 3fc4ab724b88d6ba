package P

/** Aspect ratio strategy. */
class a_2 {
    companion object {
        /** The default strategy. */
        @JvmField
        val c = a_2()
    }
}

/** Resolution filter. */
interface c

/** Resolution selector. */
class b_2(@JvmField val aspectRatio: a_2, @JvmField val filter: c?, @JvmField val strategy: s3.v0_2?)
