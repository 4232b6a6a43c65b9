package app.dsl

/**
 * A helper base class for [ContentType] implementations.
 * It provides a standard mechanism to receive configuration.
 *
 */
abstract class ViewConfigurator : ContentType {

    override fun configure(block: ViewSpec.ViewSpecBuilder.() -> Unit) {
        // The builder starts from the current spec, so any field the block leaves untouched keeps
        // its previous value.
        val spec = currentSpec().toBuilder().apply(block).build()
        applyBuilder(spec)
        // Runs only after applyBuilder, so the hook sees the newly applied spec.
        onConfigured()
    }

    /**
     * The spec currently in use; configuration starts from a builder copied from it.
     */
    protected abstract fun currentSpec(): ViewSpec


    /**
     * Apply the configured spec.
     */
    protected abstract fun applyBuilder(spec:ViewSpec)

    /**
     * Called after the configured spec has been applied.
     */
    protected abstract fun onConfigured()

}
