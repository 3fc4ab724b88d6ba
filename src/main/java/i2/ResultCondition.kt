package i2

/** The 3A condition, of [kind]. */
class ResultCondition(@JvmField val kind: Int)
