package app.scope;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

import java.util.Set;

public final class SharedScope {
    /**
     * The optional features the graph has turned on.
     */
    public interface ServiceEntry {
        @SuppressWarnings("rawtypes")
        Set optionalFeatures();
    }

    /**
     * The retained component's lifecycle, which Hilt clears when the activity is finished.
     */
    public interface NetworkEntry extends HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        ActivityRetainedLifecycle activityRetainedLifecycle();

        @Override
        default ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycle();
        }
    }

    private SharedScope() {
    }
}
