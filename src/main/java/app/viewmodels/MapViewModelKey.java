package app.viewmodels;

/**
 * The class key under which the view model component provides MapViewModel.
 */
public final class MapViewModelKey {
    public static final String KEY = "nl.zallebex.android.app.components.map.MapViewModel";

    private MapViewModelKey() {
    }
}
