package app.extensions;

import dagger.hilt.android.components.ActivityComponent;

/**
 * Makes the activity component Hilt's activity component.
 */
public interface CoreExtension extends ActivityComponent {
}
