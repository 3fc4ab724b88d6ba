package t3

object d_2 {
    @JvmField
    val T: d_2 = this
}

/** A picked media result. */
class g_2

/** A picked media result. */
class f
