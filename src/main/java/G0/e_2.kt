/*
 * Pairs a selector number with an i_2 proxy API.
 */
package G0

class e_2(@JvmField val selector: Int, @JvmField val api: s3.i_2)
