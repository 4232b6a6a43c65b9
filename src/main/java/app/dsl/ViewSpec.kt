package app.dsl

/**
 * The configuration a [ContentType] is given; built through [ViewSpecBuilder].
 */
class ViewSpec {

    fun toBuilder(): ViewSpecBuilder = ViewSpecBuilder()

    class ViewSpecBuilder {
        fun build(): ViewSpec = ViewSpec()
    }
}
