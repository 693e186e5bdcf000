package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/** Stand-in for the interstitial ad SDK: there are no ads, so nothing is shown. */
public class StartAppAd {

    public static void showAd(Activity activity) {
    }
}
