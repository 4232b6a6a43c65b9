package app.injection;

import dagger.hilt.android.components.ViewModelComponent;

/**
 * Makes the view model component Hilt's view model component.
 */
public interface UiInjector extends ViewModelComponent {
}
