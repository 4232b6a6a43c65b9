package nl.zallebex.android.app.components.map

/**
 * Immutable snapshot of the map interaction model.
 *
 * @property selectedFeature Current feature selection.
 * @property activeFeatures IDs of currently active POIs on the map.
 */
data class MapState(
    val selectedFeature: SelectedState,
    val activeFeatures: List<String>
) {
    companion object {
        /**
         * Starting value of MapViewModel.mapState: no selection and no active features.
         */
        val EMPTY = MapState(
            selectedFeature = SelectedState.NoSelection,
            activeFeatures = emptyList()
        )
    }
}
