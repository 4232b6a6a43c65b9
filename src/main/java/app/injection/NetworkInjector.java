package app.injection;

import dagger.hilt.android.components.ActivityRetainedComponent;

/**
 * Makes the retained component Hilt's activity retained component.
 */
public interface NetworkInjector extends ActivityRetainedComponent {
}
