/*
 * Application subclass that, when the process starts, reads an attribution key from the app's
 * manifest meta-data and passes it, along with a conversion listener, to the AppsFlyer SDK before
 * starting tracking.
 */
package com.bratelio.zm.rugbyoversea;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        initAppsflyer();
    }

    /**
     * appsflyer初始化
     */
    private void initAppsflyer() {
        try {
            // Passing GET_META_DATA is what fills metaData; the key comes from the APPSFLYER_KEY
            // entry declared in the manifest.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String afkey = applicationInfo.metaData.getString("APPSFLYER_KEY");

            // All four conversion callbacks have empty bodies, so attribution results arrive but
            // nothing is done with them.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {

                }

                @Override
                public void onInstallConversionFailure(String s) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {

                }
            };

            AppsFlyerLib.getInstance().init(
                    afkey, conversionListener, getApplicationContext());
            // Tracking starts only after init has received the key and listener.
            AppsFlyerLib.getInstance().startTracking(this);
        } catch (Exception e) {

        }
    }
}
