/*
 * The class is a holder that is never instantiated. Bindings forwards Hilt's
 * serviceComponentBuilder() request to serviceBuilder(), so both names give the same service
 * component builder.
 */
package app.services;

import app.contract.ServiceComponentBuilder;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

public final class ServiceModule {
    /**
     * The application component's entry: it builds the service components.
     */
    public interface Bindings extends ServiceComponentManager.ServiceComponentBuilderEntryPoint {
        ServiceComponentBuilder serviceBuilder();

        @Override
        default ServiceComponentBuilder serviceComponentBuilder() {
            return serviceBuilder();
        }
    }

    private ServiceModule() {
    }
}
