package app.contract;

import app.dependencies.AppDependencies;

import com.facebook.react.ReactPackage;

import di.ClientEntryPoint;

import injection.ReactPackageEntryPoint;

import okhttp3.OkHttpClient;

/**
 * What code outside the graph takes from it: the HTTP client (Glide) and the app's React Native
 * package (the React host).
 */
public interface ApplicationEntryPoint extends ClientEntryPoint, ReactPackageEntryPoint {
    OkHttpClient httpClient();

    AppDependencies createDependencies();

    @Override
    default OkHttpClient getClient() {
        return httpClient();
    }

    @Override
    default ReactPackage appReactPackage() {
        return createDependencies();
    }
}
