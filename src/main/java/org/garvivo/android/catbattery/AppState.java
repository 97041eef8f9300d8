/*
 * Reads and writes the star and task kill values directly in the preferences that CatBatteryApp
 * supplies. Nothing is cached, so every getter sees the latest write, and the setters use apply,
 * which stores in the background. A missing key reads as 0, or as true for the effect sound.
 */
package org.garvivo.android.catbattery;

import android.content.SharedPreferences;

/**
 * The app's stored state, kept in the default SharedPreferences beside the settings.
 */
public class AppState {
    /**
     * Created on the first getInstance call. It holds no state of its own, because every value
     * lives in the preferences.
     */
    private static AppState instance;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return CatBatteryApp.getInstance().getPreferences();
    }

    public int getStarCount() {
        return prefs().getInt("star_count", 0);
    }

    public long getStarUpdateTime() {
        return prefs().getLong("star_update_time", 0);
    }

    public long getStarElapsedTime() {
        return prefs().getLong("star_elapsed_time", 0);
    }

    public long getTaskKillTime() {
        return prefs().getLong("task_kill_time", 0);
    }

    public void setTaskKillTime(long time) {
        prefs().edit().putLong("task_kill_time", time).apply();
    }

    public void setPreviousTaskKillTime(long time) {
        prefs().edit().putLong("previous_task_kill_time", time).apply();
    }

    /**
     * Written by the settings screen (res/xml/preferences.xml).
     */
    public boolean isEffectEnabled() {
        return prefs().getBoolean("effect_sound", true);
    }
}
