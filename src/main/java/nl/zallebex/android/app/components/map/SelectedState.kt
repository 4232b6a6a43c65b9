package nl.zallebex.android.app.components.map

/** Which point of interest is selected on the map, if any. */
sealed class SelectedState {
    data object NoSelection : SelectedState()
    data class SelectedId(val id: String) : SelectedState()
}
