package app.contract;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base application that builds the dependency graph and injects the application when it is created.
 */
public abstract class InjectedApplication extends Application implements GeneratedComponentManager {

    // Marker that determines whether injection has already happened or not
    private boolean injected = false;

    /**
     * Returns the same manager for the whole life of the application.
     */
    public final ApplicationComponentManager componentHolder() {
        return componentHolder;
    }

    // Creates the application component through the generated builder
    private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return AppComponent.builder()
                    .setModule(new ApplicationContextModule(InjectedApplication.this))
                    .build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return componentHolder().generatedComponent();
    }

    /**
     * Ensures the injection is only called once during the application lifetime.
     */
    protected void injectIfNecessary() {
        // The flag turns repeat calls into no-ops, so the graph never injects the application
        // twice.
        if (!injected) {
            injected = true;
            ApplicationInitializer initializer = (ApplicationInitializer) generatedComponent();
            // Works only when this object is nl.zallebex.android.app.Application; the explicit
            // cast throws ClassCastException otherwise.
            initializer.inject(((nl.zallebex.android.app.Application) UnsafeCasts.unsafeCast(this)));
        }
    }

    /**
     * Injects the properties into the application when the onCreate life cycle method
     * of the application starts.
     */
    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so the injected fields are already set when
        // Application.onCreate runs.
        injectIfNecessary();
        super.onCreate();
    }
}
