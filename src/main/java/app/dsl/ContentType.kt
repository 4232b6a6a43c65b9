package app.dsl

/**
 * Content that is configured through a [ViewSpec] block.
 */
interface ContentType {
    fun configure(block: ViewSpec.ViewSpecBuilder.() -> Unit)
}
