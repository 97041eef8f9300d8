package org.garvivo.android.catbattery.m;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it loads no ad and leaves the
 * container empty.
 */
public class AdLoader {

    public AdLoader(Activity activity) {
    }

    public void prepare() {
    }

    public void attach(LinearLayout container) {
    }
}
