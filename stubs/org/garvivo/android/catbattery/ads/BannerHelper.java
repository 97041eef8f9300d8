package org.garvivo.android.catbattery.ads;

import android.app.Activity;

/**
 * Stand-in for the banner ad service, which is not part of this project: it shows no banner.
 */
public class BannerHelper {

    public BannerHelper(Activity activity) {
    }

    public void loadBanner() {
    }
}
