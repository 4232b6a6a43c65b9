package app.dsl

/**
 * A tiny DSL helper that builds a [ViewSpec] from an initializer block.
 */
object ComponentBuilders {
    fun build(
        initializer: ViewSpec.ViewSpecBuilder.() -> Unit
    ): ViewSpec {
        // A fresh builder, not one copied from an existing spec, so unset fields keep the
        // builder's defaults.
        val builder = ViewSpec.ViewSpecBuilder()
        builder.initializer()
        return builder.build()
    }
}
