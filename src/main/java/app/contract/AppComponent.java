/*
 * Assembles the app's object graph by hand. Builder takes an ApplicationContextModule and creates
 * one AppComponentImpl, whose fields each hold a memoized provider for one app-wide service. Each
 * such provider is a SwitchingProvider chosen by an integer id and wrapped in DoubleCheck, so a
 * service is built on its first get and shared after that. Each case fetches its own dependencies
 * through those same fields, so one get can build a whole chain. Child components for retained
 * activity state, activities, fragments, view models and services come from small builders that
 * check their required argument and pass their ancestors down.
 */
package app.contract;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import app.annualpass.AnnualPassService;
import app.bootstrap.Bootstrapper;
import app.dependencies.AppDependencies;
import app.di.ApiClientBuilderModule;
import app.di.ApiClientModule;
import app.di.ConfigProviderModule;
import app.di.ConfigSourceModule;
import app.di.DatabaseModule;
import app.di.FirebaseAnalyticsModule;
import app.di.HttpClientBuilderModule;
import app.di.HttpClientModule;
import app.di.RemoteConfigModule;
import app.di.ScopeModule;
import app.di.SerializerModule;
import app.directions.DirectionsRepository;
import app.facilitycards.GalneDorService;
import app.favorites.FavoritesService;
import app.firstlaunch.FirstLaunchHandler;
import app.firstlaunch.binding.FirstLaunchActivityMembersInjector;
import app.identity.IdentityService;
import app.memolist.binding.MemoListFieldInjector;
import app.navigation.AccountLinkRouter;
import app.navigation.AppLinkRouter;
import app.navigation.AppUriRouter;
import app.network.ConnectivityMonitor;
import app.notifications.LocalNotificationMembersInjector;
import app.notifications.NotificationChannelManager;
import app.notifications.PushNotificationMembersInjector;
import app.notifications2.InboxService;
import app.notifications2.NotificationPreferenceService;
import app.notifications2.NotificationService;
import app.order.MobileOrderService;
import app.poi.PointOfInterestService;
import app.remoteconfig.RemoteConfigService;
import app.resorts.ResortBookingsTracker;
import app.secondaryapi.SecondaryApiClientModule;
import app.service.AppService;
import app.storage2.AppStorage;
import app.storagemodule.StorageModule;
import app.survey.SurveyScheduler;
import app.tickets.TicketService;
import app.viewmodels.MapViewModelKey;
import app.viewmodels.ViewModelFactories;
import app.viewmodels.ViewModelKey;
import app.dratalio.DrataLioRepository;
import app.wis2.WisService;

import melrira.MelriRaService;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import app.contract.ActivityComponentBuilder;
import app.contract.ActivityRetainedComponentBuilder;
import app.contract.FragmentComponentBuilder;
import app.contract.ServiceComponentBuilder;
import app.contract.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.google.firebase.ktx.Firebase;

import java.util.Map;
import java.util.Set;

import location.LocationService2;

import mobilekey.DoorScanner;
import mobilekey.MobileKeyRepository;

import nl.zallebex.android.app.Application;
import nl.zallebex.android.app.LaunchActivity;
import nl.zallebex.android.app.RootActivity;
import nl.zallebex.android.app.components.map.MapFragment;
import nl.zallebex.android.app.components.map.MapViewModel;
import nl.zallebex.android.app.database.ZallebexDatabase;
import nl.zallebex.android.domains.closed_captions.ClosedCaptionsService;
import nl.zallebex.android.domains.firstlaunch.FirstLaunchActivity;
import nl.zallebex.android.domains.notifications.LocalNotificationBroadcastReceiver;
import nl.zallebex.android.domains.notifications.PushNotificationBroadcastReceiver;
import nl.zallebex.android.domains.park.memolist.MemoListFragment;
import nl.zallebex.android.domains.resorts.ResortsActivity;

import park.ParkFragment;
import park.ParkFragmentMembersInjector;

import retrofit2.Retrofit;

import ticket.sync.TicketSyncManager;

/**
 * Holds only the static builder factory; all state lives in the nested implementation classes.
 */
public abstract class AppComponent {
    /**
     * Returns a new Builder on every call; nothing is shared until build runs.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the one required module; setModule must run before build, and each build call makes
     * a separate component with its own set of singletons.
     */
    public static final class Builder {
        private ApplicationContextModule module;

        /**
         * checkNotNull throws NullPointerException here, so a null module fails where it is set
         * rather than later in build; calling this twice keeps the last module.
         */
        public Builder setModule(ApplicationContextModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * checkBuilderRequirement throws IllegalStateException naming ApplicationContextModule
         * when setModule was never called; otherwise a new graph is returned, typed as
         * ServiceComponentBase rather than as the implementation.
         */
        public ServiceComponentBase build() {
            Preconditions.checkBuilderRequirement(module, ApplicationContextModule.class);
            return new AppComponentImpl(module);
        }

        /**
         * Private so that instances come only from AppComponent.builder().
         */
        private Builder() {
        }
    }

    /**
     * Application-level graph that every child component keeps a reference to; children read its
     * provider fields directly to reach the app-wide singletons.
     */
    private static final class AppComponentImpl extends ServiceComponentBase {
        /**
         * Handed to each SwitchingProvider and child builder as the component they read from.
         */
        private final AppComponentImpl self = this;
        Provider melriRaServiceProvider;
        Provider inboxServiceProvider;
        /**
         * Holds the ClosedCaptionsService built by id 29.
         */
        Provider closedCaptionsRepository;
        /**
         * Source of the application Context; SwitchingProvider reads it through moduleOf each time
         * a case needs a Context.
         */
        private final ApplicationContextModule module;
        Provider secondaryRetrofitProvider;
        Provider remoteConfigServiceProvider;
        Provider firebaseRemoteConfigProvider;
        Provider annualPassServiceProvider;
        Provider locationServiceProvider;
        Provider notificationChannelManagerProvider;
        Provider notificationServiceProvider;
        Provider drataLioRepositoryProvider;
        Provider notificationPreferenceServiceProvider;
        Provider resortBookingsTrackerProvider;
        Provider galneDorServiceProvider;
        Provider pointOfInterestServiceProvider;
        Provider wisServiceProvider;
        Provider surveySchedulerProvider;
        Provider appServiceProvider;
        Provider appUriRouterProvider;
        Provider doorScannerProvider;
        Provider appLinkRouterProvider;
        Provider okHttpClientProvider;
        Provider moshiProvider;
        Provider ticketServiceProvider;
        Provider ticketSyncManagerProvider;
        Provider appStorageProvider;
        Provider accountLinkRouterProvider;
        Provider mobileOrderServiceProvider;
        Provider mobileKeyRepositoryProvider;
        Provider databaseProvider;
        Provider identityServiceProvider;
        Provider retrofitProvider;
        Provider connectivityMonitorProvider;
        Provider firebaseProvider;
        /**
         * Holds the FavoritesService built by id 34; outside the switch it is read through
         * createFavoritesService.
         */
        Provider favoritesRepository;

        /**
         * Stores the module and then creates every provider, but calls get on none of them, so
         * constructing the component builds no service; each one is built on its first get.
         */
        AppComponentImpl(ApplicationContextModule module) {
            this.module = module;
            initializeFirstBindings(module);
            initializeSecondBindings(module);
        }

        /**
         * Static accessor through which SwitchingProvider, which holds a component reference,
         * reaches the module.
         */
        static ApplicationContextModule moduleOf(AppComponentImpl appComponentImpl) {
            return appComponentImpl.module;
        }

        /**
         * Wires ids 0 to 23; initializeSecondBindings wires ids 24 to 34, so each id appears in
         * exactly one field.
         */
        private void initializeFirstBindings(ApplicationContextModule module) {
            // Resolved late because the HTTP client setup depends on it lazily
            identityServiceProvider = new DelegateFactory();
            // Each provider reads the fields it depends on only when its get runs, so the order of
            // assignments in these two methods does not decide construction order; what matters is
            // that every field and the identity delegate are set before the constructor returns.
            okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider(self, 3));
            moshiProvider = DoubleCheck.provider(new SwitchingProvider(self, 4));
            retrofitProvider = DoubleCheck.provider(new SwitchingProvider(self, 2));
            // The delegate must be set before the first identityServiceProvider.get(). DelegateFactory throws
            // if it is asked earlier, and also if a delegate is set twice.
            DelegateFactory.setDelegate(identityServiceProvider, DoubleCheck.provider(new SwitchingProvider(self, 1)));
            connectivityMonitorProvider = DoubleCheck.provider(new SwitchingProvider(self, 5));
            appServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 0));
            appStorageProvider = DoubleCheck.provider(new SwitchingProvider(self, 6));
            pointOfInterestServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 7));
            wisServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 8));
            locationServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 9));
            mobileKeyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(self, 10));
            secondaryRetrofitProvider = DoubleCheck.provider(new SwitchingProvider(self, 12));
            drataLioRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(self, 11));
            resortBookingsTrackerProvider = DoubleCheck.provider(new SwitchingProvider(self, 13));
            ticketServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 14));
            ticketSyncManagerProvider = DoubleCheck.provider(new SwitchingProvider(self, 15));
            databaseProvider = DoubleCheck.provider(new SwitchingProvider(self, 17));
            notificationChannelManagerProvider = DoubleCheck.provider(new SwitchingProvider(self, 18));
            notificationServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 16));
            notificationPreferenceServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 19));
            surveySchedulerProvider = DoubleCheck.provider(new SwitchingProvider(self, 20));
            annualPassServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 21));
            galneDorServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 22));
            mobileOrderServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 23));
        }

        /**
         * Remote config is wired as a chain: id 24 reads id 25, which reads id 26. All three
         * fields must be assigned here, even though only remoteConfigServiceProvider is read outside the switch.
         */
        private void initializeSecondBindings(ApplicationContextModule module) {
            firebaseProvider = DoubleCheck.provider(new SwitchingProvider(self, 26));
            firebaseRemoteConfigProvider = DoubleCheck.provider(new SwitchingProvider(self, 25));
            remoteConfigServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 24));
            melriRaServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 27));
            inboxServiceProvider = DoubleCheck.provider(new SwitchingProvider(self, 28));
            closedCaptionsRepository = DoubleCheck.provider(new SwitchingProvider(self, 29));
            doorScannerProvider = DoubleCheck.provider(new SwitchingProvider(self, 30));
            appLinkRouterProvider = DoubleCheck.provider(new SwitchingProvider(self, 31));
            appUriRouterProvider = DoubleCheck.provider(new SwitchingProvider(self, 32));
            accountLinkRouterProvider = DoubleCheck.provider(new SwitchingProvider(self, 33));
            favoritesRepository = DoubleCheck.provider(new SwitchingProvider(self, 34));
        }

        /**
         * createBootstrapper calls get on nearly every singleton, so the first injection of the
         * application builds most of the graph at once.
         */
        private Application injectApplication(Application application) {
            // The Bootstrapper goes first, and building it already calls get on remote config and,
            // through AppService, on IdentityService, so the next two lines return cached
            // singletons and the application receives the same instances the Bootstrapper holds.
            ApplicationInjector.injectBootstrapper(application, createBootstrapper());
            ApplicationInjector.injectConfigService(application, (RemoteConfigService) remoteConfigServiceProvider.get());
            ApplicationInjector.injectIdentityService(application, (IdentityService) identityServiceProvider.get());
            return application;
        }

        /**
         * Gives the receiver the id 18 NotificationChannelManager, the same instance that
         * NotificationService (id 16) is built with.
         */
        private LocalNotificationBroadcastReceiver injectReceiver(LocalNotificationBroadcastReceiver localNotificationBroadcastReceiver) {
            LocalNotificationMembersInjector.setChannelManager(localNotificationBroadcastReceiver, (NotificationChannelManager) notificationChannelManagerProvider.get());
            return localNotificationBroadcastReceiver;
        }

        @Override
        public ServiceComponentBuilder serviceBuilder() {
            return new ServiceBuilderImpl(self);
        }

        @Override
        public Set optionalFeatures() {
            return ImmutableSet.of();
        }

        @Override
        public AppDependencies createDependencies() {
            // The argument order must match the AppDependencies constructor exactly. Each field is
            // cast by the id wired into it, not by its name: doorScannerProvider holds the
            // DoorScanner from id 30, and inboxServiceProvider holds the InboxService from id 28.
            // Every argument is a shared singleton.
            return new AppDependencies((AppService) appServiceProvider.get(), (WisService) wisServiceProvider.get(), (LocationService2) locationServiceProvider.get(), (PointOfInterestService) pointOfInterestServiceProvider.get(), (IdentityService) identityServiceProvider.get(), createFavoritesService(), (DrataLioRepository) drataLioRepositoryProvider.get(), (MobileKeyRepository) mobileKeyRepositoryProvider.get(), (DoorScanner) doorScannerProvider.get(), (RemoteConfigService) remoteConfigServiceProvider.get(), (ResortBookingsTracker) resortBookingsTrackerProvider.get(), (TicketSyncManager) ticketSyncManagerProvider.get(), (TicketService) ticketServiceProvider.get(), (NotificationService) notificationServiceProvider.get(), (NotificationPreferenceService) notificationPreferenceServiceProvider.get(), (AnnualPassService) annualPassServiceProvider.get(), (GalneDorService) galneDorServiceProvider.get(), (MobileOrderService) mobileOrderServiceProvider.get(), (InboxService) inboxServiceProvider.get(), (ClosedCaptionsService) closedCaptionsRepository.get());
        }

        @Override
        public void inject(Application application) {
            injectApplication(application);
        }

        @Override
        public void inject(LocalNotificationBroadcastReceiver localNotificationBroadcastReceiver) {
            injectReceiver(localNotificationBroadcastReceiver);
        }

        @Override
        public OkHttpClient httpClient() {
            // Returns the id 3 singleton, which is the OkHttpClient that HttpClientModule builds from
            // createOkHttpClientBuilder.
            return (OkHttpClient) okHttpClientProvider.get();
        }

        @Override
        public ActivityRetainedComponentBuilder activityRetainedBuilder() {
            return new ActivityRetainedBuilderImpl(self);
        }

        /**
         * Arguments are evaluated left to right, so appServiceProvider.get() runs first: id 0 asks
         * for id 1, id 1 asks for id 2, id 2 calls createRetrofitBuilder, which builds id 3, and
         * then asks for id 4; id 1 then finishes, and id 0 asks for id 5. By the time the Lazy
         * identity argument is passed, IdentityService already exists. The FirebaseAnalytics
         * argument comes from firebaseAnalytics(), which is not cached.
         */
        Bootstrapper createBootstrapper() {
            return new Bootstrapper((AppService) appServiceProvider.get(), createFavoritesService(), DoubleCheck.lazy(identityServiceProvider), (PointOfInterestService) pointOfInterestServiceProvider.get(), (WisService) wisServiceProvider.get(), (LocationService2) locationServiceProvider.get(), (MobileKeyRepository) mobileKeyRepositoryProvider.get(), (DrataLioRepository) drataLioRepositoryProvider.get(), (ResortBookingsTracker) resortBookingsTrackerProvider.get(), (TicketService) ticketServiceProvider.get(), (TicketSyncManager) ticketSyncManagerProvider.get(), (NotificationService) notificationServiceProvider.get(), (NotificationPreferenceService) notificationPreferenceServiceProvider.get(), (SurveyScheduler) surveySchedulerProvider.get(), (AnnualPassService) annualPassServiceProvider.get(), (GalneDorService) galneDorServiceProvider.get(), (MobileOrderService) mobileOrderServiceProvider.get(), (RemoteConfigService) remoteConfigServiceProvider.get(), firebaseAnalytics(), (MelriRaService) melriRaServiceProvider.get(), (InboxService) inboxServiceProvider.get(), (ClosedCaptionsService) closedCaptionsRepository.get());
        }

        /**
         * The one FavoritesService (id 34), shared by the React package, the Bootstrapper and
         * every MapViewModel.
         */
        FavoritesService createFavoritesService() {
            // Despite its name it creates nothing after the first call. The first call builds id
            // 34 from AppStorage, IdentityService and ConnectivityMonitor, also building any of
            // those not yet built.
            return (FavoritesService) favoritesRepository.get();
        }

        /**
         * No DoubleCheck wraps this, so FirebaseAnalyticsModule.provide runs on every call: once
         * per Bootstrapper, once per push receiver injection and once per ParkFragment injection.
         */
        FirebaseAnalytics firebaseAnalytics() {
            return FirebaseAnalyticsModule.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module));
        }

        /**
         * Unscoped: each call makes a new FirstLaunchHandler. All of them wrap the one AppStorage
         * from id 6, so the two routers and the two activities that use one each hold separate
         * handlers over shared storage.
         */
        FirstLaunchHandler createFirstLaunchHandler() {
            return new FirstLaunchHandler((AppStorage) appStorageProvider.get());
        }

        OkHttpClient.Builder createOkHttpClientBuilder() {
            // The Lazy keeps this builder from constructing IdentityService. Id 1 needs id 2, id 2
            // calls createRetrofitBuilder which needs id 3, and id 3 calls this method. Fetching the
            // service eagerly here would recurse back into id 1.
            return HttpClientBuilderModule.provide(ApplicationContextModule_ProvideContextFactory.provideContext(module), DoubleCheck.lazy(identityServiceProvider));
        }

        /**
         * Used by both id 2 and id 12, so both Retrofit bindings are built on the single
         * OkHttpClient from id 3. Whichever of the two is fetched first builds that client.
         */
        Retrofit.Builder createRetrofitBuilder() {
            return ApiClientBuilderModule.provide((OkHttpClient) okHttpClientProvider.get());
        }

        // Creates the binding selected by id
        private static final class SwitchingProvider implements Provider {
            /**
             * Keeps the owning component so each case can read sibling provider fields at the
             * moment get runs, not when the provider is created.
             */
            private final AppComponentImpl appComponentImpl;
            /**
             * Fixed at construction; each id from 0 to 34 is wired into exactly one field of the
             * component.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Valid ids run from 0 to 34. Each case is reached only through the DoubleCheck
                // wrapper of its field, so each case runs at most once per component.
                switch (id) {
                    // AppService pulls IdentityService and ConnectivityMonitor, so its first get
                    // builds ids 1 to 5 if they are absent.
                    case 0:
                        return new AppService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (IdentityService) appComponentImpl.identityServiceProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    // Needs the primary Retrofit and Moshi. That Retrofit needs the OkHttpClient,
                    // whose builder receives only a Lazy of this service, and that is what lets
                    // this case finish instead of recursing.
                    case 1:
                        return new IdentityService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Retrofit) appComponentImpl.retrofitProvider.get(), (Moshi) appComponentImpl.moshiProvider.get());
                    case 2:
                        // This is one of two Retrofit bindings. It lives in retrofitProvider; the one
                        // from id 12 lives in secondaryRetrofitProvider. A service gets one or the other only
                        // by which field it reads.
                        return ApiClientModule.provide(appComponentImpl.createRetrofitBuilder(), (Moshi) appComponentImpl.moshiProvider.get());
                    // Built once per component; createOkHttpClientBuilder runs only inside this
                    // case, so its builder is created once as well.
                    case 3:
                        return HttpClientModule.provide(appComponentImpl.createOkHttpClientBuilder());
                    // The single Moshi instance, made from the Context, used by every case that
                    // passes a Moshi.
                    case 4:
                        return SerializerModule.provide(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)));
                    case 5:
                        return new ConnectivityMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)));
                    // AppStorage comes from StorageModule; FirstLaunchHandler, InboxService and
                    // FavoritesService all receive this same instance.
                    case 6:
                        return StorageModule.provide(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)));
                    // POI service uses the primary Retrofit; ids 9, 32, the map view model and two
                    // fragments read this one instance.
                    case 7:
                        return new PointOfInterestService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Moshi) appComponentImpl.moshiProvider.get(), (Retrofit) appComponentImpl.retrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 8:
                        return new WisService((IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.retrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    // Also needs WisService (id 8) and the POI service (id 7), so the first
                    // location get builds both if absent.
                    case 9:
                        return new LocationService2((IdentityService) appComponentImpl.identityServiceProvider.get(), (WisService) appComponentImpl.wisServiceProvider.get(), (PointOfInterestService) appComponentImpl.pointOfInterestServiceProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 10:
                        return new MobileKeyRepository(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Retrofit) appComponentImpl.retrofitProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Moshi) appComponentImpl.moshiProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 11:
                        // Takes both Retrofit clients: retrofitProvider from id 2 and secondaryRetrofitProvider
                        // from id 12. Both have the same type, so swapping these two arguments
                        // still compiles but hands the repository the other client.
                        return new DrataLioRepository(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Moshi) appComponentImpl.moshiProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get(), (Retrofit) appComponentImpl.retrofitProvider.get(), (Retrofit) appComponentImpl.secondaryRetrofitProvider.get(), (LocationService2) appComponentImpl.locationServiceProvider.get());
                    // Second Retrofit, built from the same createRetrofitBuilder path and Moshi as
                    // id 2 but through SecondaryApiClientModule. Ids 11, 13, 15, 23 and 28 read
                    // it.
                    case 12:
                        return SecondaryApiClientModule.provide(appComponentImpl.createRetrofitBuilder(), (Moshi) appComponentImpl.moshiProvider.get());
                    case 13:
                        // Uses the secondary Retrofit, not the primary one.
                        return new ResortBookingsTracker(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Moshi) appComponentImpl.moshiProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.secondaryRetrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 14:
                        return new TicketService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Moshi) appComponentImpl.moshiProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.retrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    // Unlike TicketService (id 14), which takes the primary Retrofit, this manager
                    // takes the secondary one.
                    case 15:
                        return new TicketSyncManager(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Moshi) appComponentImpl.moshiProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get(), (Retrofit) appComponentImpl.secondaryRetrofitProvider.get());
                    // Needs the database (id 17) and the channel manager (id 18), so the first get
                    // builds both of those before this service.
                    case 16:
                        return new NotificationService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (ZallebexDatabase) appComponentImpl.databaseProvider.get(), (NotificationChannelManager) appComponentImpl.notificationChannelManagerProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 17:
                        // Database instance from DatabaseModule, used only by NotificationService
                        // in this graph.
                        return DatabaseModule.provide(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)));
                    case 18:
                        return new NotificationChannelManager(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)));
                    case 19:
                        return new NotificationPreferenceService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.retrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    // Pulls NotificationService, NotificationPreferenceService and WisService, so
                    // it builds the database and channel manager indirectly through id 16.
                    case 20:
                        return new SurveyScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (NotificationService) appComponentImpl.notificationServiceProvider.get(), (NotificationPreferenceService) appComponentImpl.notificationPreferenceServiceProvider.get(), (WisService) appComponentImpl.wisServiceProvider.get());
                    case 21:
                        return new AnnualPassService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Moshi) appComponentImpl.moshiProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.retrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 22:
                        return new GalneDorService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Moshi) appComponentImpl.moshiProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.retrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    // No Context argument; it gets IdentityService, the secondary Retrofit and the
                    // connectivity monitor.
                    case 23:
                        return new MobileOrderService((IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.secondaryRetrofitProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 24:
                        // The first remoteConfigServiceProvider.get() builds ids 26, 25 and 24, in that order.
                        return RemoteConfigModule.provide((com.google.firebase.remoteconfig.FirebaseRemoteConfig) appComponentImpl.firebaseRemoteConfigProvider.get());
                    case 25:
                        return ConfigProviderModule.provide((Firebase) appComponentImpl.firebaseProvider.get());
                    // Takes no arguments, so it is the first of the remote config chain to finish.
                    case 26:
                        return ConfigSourceModule.provide();
                    case 27:
                        // Uses the primary Retrofit and needs no Moshi or connectivity monitor.
                        return new MelriRaService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Retrofit) appComponentImpl.retrofitProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get());
                    case 28:
                        // Combines the secondary Retrofit with the shared AppStorage from id 6.
                        return new InboxService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (Moshi) appComponentImpl.moshiProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (Retrofit) appComponentImpl.secondaryRetrofitProvider.get(), (AppStorage) appComponentImpl.appStorageProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    case 29:
                        // Needs only the Context, so building it never triggers another binding.
                        return new ClosedCaptionsService(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)));
                    case 30:
                        // Needs MobileKeyRepository (id 10). ScopeModule.provide() is called
                        // inline, and since this case runs at most once, so does that call.
                        return new DoorScanner(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.moduleOf(appComponentImpl)), (MobileKeyRepository) appComponentImpl.mobileKeyRepositoryProvider.get(), ScopeModule.provide());
                    case 31:
                        // Holds its own FirstLaunchHandler from createFirstLaunchHandler, not the
                        // one injected into LaunchActivity.
                        return new AppLinkRouter(appComponentImpl.createFirstLaunchHandler());
                    case 32:
                        // Needs only the POI service.
                        return new AppUriRouter((PointOfInterestService) appComponentImpl.pointOfInterestServiceProvider.get());
                    case 33:
                        // Gets IdentityService and yet another separate FirstLaunchHandler
                        // instance.
                        return new AccountLinkRouter((IdentityService) appComponentImpl.identityServiceProvider.get(), appComponentImpl.createFirstLaunchHandler());
                    case 34:
                        return new FavoritesService((AppStorage) appComponentImpl.appStorageProvider.get(), (IdentityService) appComponentImpl.identityServiceProvider.get(), (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
                    // Reached only if a provider is created with an id outside 0 to 34. The id
                    // becomes the error message.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Service-level child component with no providers of its own; it injects a push receiver with
     * objects taken from the app component.
     */
    private static final class ServiceComponentImpl extends AnalyticsComponentBase {
        private final ServiceComponentImpl self = this;
        private final AppComponentImpl appComponentImpl;

        ServiceComponentImpl(AppComponentImpl appComponentImpl, Service service) {
            this.appComponentImpl = appComponentImpl;
        }

        /**
         * Every setter receives an app-level singleton except analytics, which goes through
         * firebaseAnalytics() afresh on each injection.
         */
        private PushNotificationBroadcastReceiver injectPushReceiver(PushNotificationBroadcastReceiver pushNotificationBroadcastReceiver) {
            PushNotificationMembersInjector.setAnalytics(pushNotificationBroadcastReceiver, appComponentImpl.firebaseAnalytics());
            PushNotificationMembersInjector.setIdentityService(pushNotificationBroadcastReceiver, (IdentityService) appComponentImpl.identityServiceProvider.get());
            PushNotificationMembersInjector.setMobileKeyService(pushNotificationBroadcastReceiver, (MobileKeyRepository) appComponentImpl.mobileKeyRepositoryProvider.get());
            PushNotificationMembersInjector.setMobileOrderService(pushNotificationBroadcastReceiver, (MobileOrderService) appComponentImpl.mobileOrderServiceProvider.get());
            PushNotificationMembersInjector.setDrataLioService(pushNotificationBroadcastReceiver, (DrataLioRepository) appComponentImpl.drataLioRepositoryProvider.get());
            PushNotificationMembersInjector.setInboxService(pushNotificationBroadcastReceiver, (InboxService) appComponentImpl.inboxServiceProvider.get());
            return pushNotificationBroadcastReceiver;
        }

        @Override
        public void inject(PushNotificationBroadcastReceiver pushNotificationBroadcastReceiver) {
            injectPushReceiver(pushNotificationBroadcastReceiver);
        }
    }

    /**
     * Requires a SavedStateHandleHolder before build; a null passed to the setter throws
     * NullPointerException at once.
     */
    private static final class ActivityRetainedBuilderImpl implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private SavedStateHandleHolder module;

        @Override
        public ActivityRetainedBuilderImpl savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            this.module = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public NetworkComponentBase build() {
            // Throws IllegalStateException naming SavedStateHandleHolder when the setter was never
            // called.
            Preconditions.checkBuilderRequirement(module, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(appComponentImpl, module);
        }

        private ActivityRetainedBuilderImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * One instance per retained activity scope; it holds the app component so that its children
     * can reach app-level singletons.
     */
    private static final class ActivityRetainedComponentImpl extends NetworkComponentBase {
        private final ActivityRetainedComponentImpl self = this;
        Provider retainedProvider;
        private final AppComponentImpl appComponentImpl;

        ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl, SavedStateHandleHolder savedStateHandleHolder) {
            this.appComponentImpl = appComponentImpl;
            initialize(savedStateHandleHolder);
        }

        private void initialize(SavedStateHandleHolder savedStateHandleHolder) {
            // DoubleCheck makes the lifecycle a single object per retained component.
            retainedProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, self, 0));
        }

        @Override
        public ActivityComponentBuilder activityBuilder() {
            return new ActivityBuilderImpl(appComponentImpl, self);
        }

        @Override
        public ActivityRetainedLifecycle activityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) retainedProvider.get();
        }

        private static final class SwitchingProvider implements Provider {
            private final AppComponentImpl appComponentImpl;
            private final ActivityRetainedComponentImpl retainedImpl;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.retainedImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Only id 0 is wired; any other id throws an AssertionError carrying the id.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * View-model-level child component; it exposes one factory, for MapViewModel, and builds its
     * dependencies from app-level singletons.
     */
    private static final class ViewModelComponentImpl extends UiComponentBase {
        private final ViewModelComponentImpl self = this;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedComponentImpl retainedImpl;
        Provider mapProvider;

        ViewModelComponentImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.appComponentImpl = appComponentImpl;
            this.retainedImpl = activityRetainedComponentImpl;
            initialize(savedStateHandle, viewModelLifecycle);
        }

        private void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            // Not wrapped in DoubleCheck, so every get creates a new MapViewModel.
            mapProvider = new SwitchingProvider(appComponentImpl, retainedImpl, self, 0);
        }

        @Override
        public Map viewModelFactories() {
            // Maps MapViewModelKey.KEY to the unscoped map provider; this is the only view model
            // entry in this component.
            return LazyClassKeyMap.of(ImmutableMap.of(MapViewModelKey.KEY, mapProvider));
        }

        @Override
        public Map emptyFactories() {
            // Always an empty immutable map.
            return ImmutableMap.of();
        }

        DirectionsRepository createDirectionsRepository() {
            // Unscoped, so each MapViewModel gets its own DirectionsRepository, built on the
            // primary Retrofit and the shared location service.
            return new DirectionsRepository((Retrofit) appComponentImpl.retrofitProvider.get(), (LocationService2) appComponentImpl.locationServiceProvider.get());
        }

        private static final class SwitchingProvider implements Provider {
            private final AppComponentImpl appComponentImpl;
            private final ActivityRetainedComponentImpl retainedImpl;
            private final ViewModelComponentImpl viewModelImpl;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.retainedImpl = activityRetainedComponentImpl;
                this.viewModelImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                // Only id 0 is valid; any other id throws an AssertionError carrying the id.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                // Four arguments are app-level singletons shared by every MapViewModel; only the
                // DirectionsRepository is new per view model.
                return new MapViewModel((PointOfInterestService) appComponentImpl.pointOfInterestServiceProvider.get(), (WisService) appComponentImpl.wisServiceProvider.get(), (DrataLioRepository) appComponentImpl.drataLioRepositoryProvider.get(), appComponentImpl.createFavoritesService(), viewModelImpl.createDirectionsRepository());
            }
        }
    }

    /**
     * Requires a non-null Activity before build; it carries the app and retained components down
     * to the activity component.
     */
    private static final class ActivityBuilderImpl implements ActivityComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedComponentImpl retainedImpl;
        private Activity activity;

        @Override
        public ActivityBuilderImpl activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public CoreComponentBase build() {
            // Throws IllegalStateException naming Activity when activity was never set.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(appComponentImpl, retainedImpl, activity);
        }

        private ActivityBuilderImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.retainedImpl = activityRetainedComponentImpl;
        }
    }

    /**
     * Activity-level child component; it fills activity fields through static member injectors and
     * supplies view model factories to its fragments.
     */
    private static final class ActivityComponentImpl extends CoreComponentBase {
        private final ActivityComponentImpl self = this;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedComponentImpl retainedImpl;

        ActivityComponentImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
            this.appComponentImpl = appComponentImpl;
            this.retainedImpl = activityRetainedComponentImpl;
        }

        /**
         * The handler is a fresh instance, separate from the ones held by the routers and by
         * LaunchActivity.
         */
        private FirstLaunchActivity injectFirstLaunch(FirstLaunchActivity firstLaunchActivity) {
            FirstLaunchActivityMembersInjector.injectFirstLaunchHandler(firstLaunchActivity, appComponentImpl.createFirstLaunchHandler());
            return firstLaunchActivity;
        }

        /**
         * The three routers and the config service are app singletons. The first-launch handler is
         * a new instance, distinct from the ones inside AppLinkRouter and AccountLinkRouter, but
         * all of them share the same AppStorage.
         */
        private LaunchActivity injectLaunch(LaunchActivity launchActivity) {
            LaunchActivityMembersInjector.setAppLinkRouter(launchActivity, (AppLinkRouter) appComponentImpl.appLinkRouterProvider.get());
            LaunchActivityMembersInjector.setDeepLinkRouter(launchActivity, (AppUriRouter) appComponentImpl.appUriRouterProvider.get());
            LaunchActivityMembersInjector.setWebLinkRouter(launchActivity, (AccountLinkRouter) appComponentImpl.accountLinkRouterProvider.get());
            LaunchActivityMembersInjector.setConfigService(launchActivity, (RemoteConfigService) appComponentImpl.remoteConfigServiceProvider.get());
            LaunchActivityMembersInjector.setFirstLaunchHandler(launchActivity, appComponentImpl.createFirstLaunchHandler());
            return launchActivity;
        }

        private RootActivity injectRoot(RootActivity rootActivity) {
            // All three are app-level singletons, so RootActivity shares them with every other
            // holder of those services.
            RootActivityMembersInjector.setLocationService(rootActivity, (LocationService2) appComponentImpl.locationServiceProvider.get());
            RootActivityMembersInjector.setInboxService(rootActivity, (InboxService) appComponentImpl.inboxServiceProvider.get());
            RootActivityMembersInjector.setResortBookingsTracker(rootActivity, (ResortBookingsTracker) appComponentImpl.resortBookingsTrackerProvider.get());
            return rootActivity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory viewModelFactoryBuilder() {
            // Each call pairs this component's factory map with a new ViewModelBuilderImpl, so
            // each view model component built from it is separate.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelFactories(), new ViewModelBuilderImpl(appComponentImpl, retainedImpl));
        }

        @Override
        public void injectRootActivity(RootActivity rootActivity) {
            injectRoot(rootActivity);
        }

        @Override
        public void injectFirstLaunchActivity(FirstLaunchActivity firstLaunchActivity) {
            injectFirstLaunch(firstLaunchActivity);
        }

        @Override
        public void injectLaunchActivity(LaunchActivity launchActivity) {
            injectLaunch(launchActivity);
        }

        @Override
        public void injectResortsActivity(ResortsActivity resortsActivity) {
        }

        @Override
        public FragmentComponentBuilder fragmentBuilder() {
            // Each call makes a new builder that passes this activity component to every fragment
            // component it builds.
            return new FragmentBuilderImpl(appComponentImpl, retainedImpl, self);
        }

        public Map viewModelFactories() {
            // Maps ViewModelKey.KEY, not MapViewModelKey.KEY, and calls
            // ViewModelFactories.create() again on every call.
            return LazyClassKeyMap.of(ImmutableMap.of(ViewModelKey.KEY, ViewModelFactories.create()));
        }
    }

    /**
     * Fragment-level child component; it injects two fragment types with app singletons and reuses
     * its activity's view model factories.
     */
    private static final class FragmentComponentImpl extends StorageComponentBase {
        private final FragmentComponentImpl self = this;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedComponentImpl retainedImpl;
        private final ActivityComponentImpl activityImpl;

        FragmentComponentImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, Fragment fragment) {
            this.appComponentImpl = appComponentImpl;
            this.retainedImpl = activityRetainedComponentImpl;
            this.activityImpl = activityComponentImpl;
        }

        private MemoListFragment injectMemoList(MemoListFragment memoListFragment) {
            // The three setters receive app-level singletons, so the fragment shares them with the
            // rest of the app.
            MemoListFieldInjector.setConnectivityObserver(memoListFragment, (ConnectivityMonitor) appComponentImpl.connectivityMonitorProvider.get());
            MemoListFieldInjector.setDrataLioService(memoListFragment, (DrataLioRepository) appComponentImpl.drataLioRepositoryProvider.get());
            MemoListFieldInjector.setPointOfInterestService(memoListFragment, (PointOfInterestService) appComponentImpl.pointOfInterestServiceProvider.get());
            return memoListFragment;
        }

        private ParkFragment injectPark(ParkFragment parkFragment) {
            // Five setters receive app singletons; analytics comes from firebaseAnalytics(), which
            // runs its module each time a ParkFragment is injected.
            ParkFragmentMembersInjector.setPointOfInterestService(parkFragment, (PointOfInterestService) appComponentImpl.pointOfInterestServiceProvider.get());
            ParkFragmentMembersInjector.setWisService(parkFragment, (WisService) appComponentImpl.wisServiceProvider.get());
            ParkFragmentMembersInjector.setMobileKeyService(parkFragment, (MobileKeyRepository) appComponentImpl.mobileKeyRepositoryProvider.get());
            ParkFragmentMembersInjector.setMobileOrderService(parkFragment, (MobileOrderService) appComponentImpl.mobileOrderServiceProvider.get());
            ParkFragmentMembersInjector.setAnalytics(parkFragment, appComponentImpl.firebaseAnalytics());
            ParkFragmentMembersInjector.setIdentityService(parkFragment, (IdentityService) appComponentImpl.identityServiceProvider.get());
            return parkFragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory viewModelFactoryBuilder() {
            // Delegates to the parent activity component, so a fragment gets the activity's
            // factory map paired with a new view model builder on each call.
            return activityImpl.viewModelFactoryBuilder();
        }

        @Override
        public void injectMapFragment(MapFragment mapFragment) {
        }

        @Override
        public void injectParkFragment(ParkFragment parkFragment) {
            injectPark(parkFragment);
        }

        @Override
        public void injectMemoListFragment(MemoListFragment memoListFragment) {
            injectMemoList(memoListFragment);
        }
    }

    /**
     * Requires a non-null Service before build; each build makes a new service component over the
     * same app component.
     */
    private static final class ServiceBuilderImpl implements ServiceComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private Service service;

        @Override
        public AnalyticsComponentBase build() {
            // Throws IllegalStateException naming Service when service was never set.
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceComponentImpl(appComponentImpl, service);
        }

        @Override
        public ServiceBuilderImpl service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        private ServiceBuilderImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Needs both a SavedStateHandle and a ViewModelLifecycle; the setters reject null at once.
     */
    private static final class ViewModelBuilderImpl implements ViewModelComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedComponentImpl retainedImpl;
        private SavedStateHandle owner;
        private ViewModelLifecycle lifecycle;

        @Override
        public UiComponentBase build() {
            // The handle is checked first, so when both values are missing the error names
            // SavedStateHandle.
            Preconditions.checkBuilderRequirement(owner, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(lifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(appComponentImpl, retainedImpl, owner, lifecycle);
        }

        @Override
        public ViewModelBuilderImpl savedStateHandle(SavedStateHandle savedStateHandle) {
            this.owner = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        @Override
        public ViewModelBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.lifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        private ViewModelBuilderImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.retainedImpl = activityRetainedComponentImpl;
        }
    }

    /**
     * Requires a non-null Fragment; it carries all three ancestor components into each fragment
     * component.
     */
    private static final class FragmentBuilderImpl implements FragmentComponentBuilder {
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedComponentImpl retainedImpl;
        private final ActivityComponentImpl activityImpl;
        private Fragment fragment;

        @Override
        public StorageComponentBase build() {
            // Throws IllegalStateException naming Fragment when fragment was never set.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(appComponentImpl, retainedImpl, activityImpl, fragment);
        }

        @Override
        public FragmentBuilderImpl fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        private FragmentBuilderImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.retainedImpl = activityRetainedComponentImpl;
            this.activityImpl = activityComponentImpl;
        }
    }
}
