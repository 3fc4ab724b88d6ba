package t3

/** A picked media result. */
class g_2

/** A picked media result. */
class f
