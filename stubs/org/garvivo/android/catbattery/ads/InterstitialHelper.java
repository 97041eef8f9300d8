package org.garvivo.android.catbattery.ads;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad service, which is not part of this project: it shows no ad.
 */
public class InterstitialHelper {

    public InterstitialHelper(Activity activity) {
    }

    public void loadAd() {
    }
}
