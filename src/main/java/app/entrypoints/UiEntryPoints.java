package app.entrypoints;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import java.util.Map;

/**
 * The view model component's providers, by view model class, under the names Hilt's view model
 * factory asks for.
 */
public final class UiEntryPoints {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public interface UiEntryPoint extends HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        Map viewModelFactories();

        Map emptyFactories();

        @Override
        default Map getHiltViewModelMap() {
            return viewModelFactories();
        }

        @Override
        default Map getHiltViewModelAssistedMap() {
            return emptyFactories();
        }
    }

    private UiEntryPoints() {
    }
}
