/*
 * The class only holds Entry, and its private constructor stops it from being instantiated. Entry
 * answers Hilt's fragmentComponentBuilder() request with fragmentBuilder(), so both calls give the
 * same builder.
 */
package app.scope;

import app.contract.FragmentComponentBuilder;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * The activity component's entry: it builds the fragment components.
 */
public final class CoreScope {
    public interface Entry extends FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        FragmentComponentBuilder fragmentBuilder();

        @Override
        default FragmentComponentBuilder fragmentComponentBuilder() {
            return fragmentBuilder();
        }
    }

    private CoreScope() {
    }
}
