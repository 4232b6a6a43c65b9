package com.facebook.react;

import android.app.Application;
import app.permissions.RNPermissionsPackage;
import cl.json.RNSharePackage;
import java.util.ArrayList;
import java.util.Arrays;

/** The React Native library packages this app links (autolinking writes this class for each app). */
public class PackageList {
    public PackageList(Application application) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
            new RNPermissionsPackage(),
            new RNSharePackage()
        ));
    }
}
