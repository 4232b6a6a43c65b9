package app.viewmodels;

/**
 * The class key of the activity's view models that the graph builds: MapViewModel.
 */
public final class ViewModelKey {
    public static final String KEY = "nl.zallebex.android.app.components.map.MapViewModel";

    private ViewModelKey() {
    }
}
