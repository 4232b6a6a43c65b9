/*
 * Hilt's retained component manager asks this entry point for retainedComponentBuilder(). The
 * default method forwards that request to activityRetainedBuilder(), so the graph binds only the
 * app's builder method. The private constructor makes the class a holder that is never
 * instantiated.
 */
package app.scope;

import app.contract.ActivityRetainedComponentBuilder;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

/**
 * The application component's entry: it builds the retained components of activities.
 */
public final class ServiceScope {
    public interface Entry extends HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        ActivityRetainedComponentBuilder activityRetainedBuilder();

        @Override
        default ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return activityRetainedBuilder();
        }
    }

    private ServiceScope() {
    }
}
