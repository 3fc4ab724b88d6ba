package i2

/** The 3A condition, of kind [a]. */
class a_2(@JvmField val a: Int)
