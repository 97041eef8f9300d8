package org.garvivo.android.catbattery.utils;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this project: events and screens are
 * only written to the log.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void sendEvent(String category, String name) {
        Log.d("Analytics", "event " + category + " " + name);
    }

    public void sendScreen(String category, String name) {
        Log.d("Analytics", "screen " + category + " " + name);
    }
}
