/*
 * Resolution settings passed around as plain values: a selector holds an aspect-ratio strategy, an
 * optional filter and an optional size strategy.
 */
package P

/** Aspect ratio strategy. */
class AspectRatioStrategy {
    companion object {
        /** The default strategy. */
        @JvmField
        val DEFAULT = AspectRatioStrategy()
    }
}

/** Resolution filter. */
interface ResolutionFilter

/** Resolution selector. */
class ResolutionSelector(
    @JvmField val aspectRatioStrategy: AspectRatioStrategy,
    @JvmField val resolutionFilter: ResolutionFilter?,
    @JvmField val resolutionStrategy: s3.ResolutionStrategy?,
)
