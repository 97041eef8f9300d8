package org.garvivo.android.catbattery.m;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the recommendation ad service, which is not part of this project: it loads no ad
 * and leaves the icon and text as the layout has them.
 */
public class RecommendLoader {

    public void load(Activity activity, ImageView icon, TextView text) {
    }
}
