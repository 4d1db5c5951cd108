// Stand-in for the ad service (not rebuilt): no network and no real ad; each call is only logged.
package com.renvinor.adprovider;

import android.app.Activity;
import android.util.Log;

public class AdManager {

    private static final String LOG_TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    private final AdProvider adProvider = new AdProvider();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void identifyAdTypes(Activity activity) {
        Log.i(LOG_TAG, "identifyAdTypes " + activity.getLocalClassName());
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public static class AdProvider {

        public void loadAndCacheInterstitialAd(Activity activity) {
            Log.i(LOG_TAG, "loadAndCacheInterstitialAd " + activity.getLocalClassName());
        }

        public void showInterstitialAd(Activity activity) {
            Log.i(LOG_TAG, "showInterstitialAd " + activity.getLocalClassName());
        }
    }
}
