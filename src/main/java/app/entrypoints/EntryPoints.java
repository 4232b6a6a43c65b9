/*
 * Declares two entry points through which Hilt's default view model factory lookup reaches the
 * graph's InternalFactoryFactory: one for activities and one for fragments. Each declares
 * viewModelFactoryBuilder() for the graph to implement, and a default method routes Hilt's
 * getHiltInternalFactoryFactory() to it.
 */
package app.entrypoints;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * The view model factories of activities and fragments, under the names Hilt's view model
 * lookup asks for.
 */
public final class EntryPoints {
    public interface CoreEntryPoint extends DefaultViewModelFactories.ActivityEntryPoint {
        DefaultViewModelFactories.InternalFactoryFactory viewModelFactoryBuilder();

        @Override
        default DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return viewModelFactoryBuilder();
        }
    }

    public interface StorageEntryPoint extends DefaultViewModelFactories.FragmentEntryPoint {
        DefaultViewModelFactories.InternalFactoryFactory viewModelFactoryBuilder();

        @Override
        default DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return viewModelFactoryBuilder();
        }
    }

    /**
     * Holds only the nested interfaces, so it cannot be instantiated.
     */
    private EntryPoints() {
    }
}
