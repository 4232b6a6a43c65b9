/*
 * The class only holds Entry. Its default method answers Hilt's activityComponentBuilder() request
 * with activityBuilder(), so both calls yield one builder. The private constructor stops
 * instantiation.
 */
package app.scope;

import app.contract.ActivityComponentBuilder;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * The retained component's entry: it builds the activity components.
 */
public final class NetworkScope {
    public interface Entry extends ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        ActivityComponentBuilder activityBuilder();

        @Override
        default ActivityComponentBuilder activityComponentBuilder() {
            return activityBuilder();
        }
    }

    private NetworkScope() {
    }
}
