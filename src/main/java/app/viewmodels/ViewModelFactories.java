package app.viewmodels;

/**
 * Marks a view model key as one the graph provides.
 */
public final class ViewModelFactories {
    public static boolean create() {
        return true;
    }

    private ViewModelFactories() {
    }
}
