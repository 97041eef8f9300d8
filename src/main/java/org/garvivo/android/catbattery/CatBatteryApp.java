/*
 * onCreate stores the instance that getInstance returns, which AppState and EffectPlayer depend
 * on. It also registers a receiver that opens BatteryChargeActivity each time power is connected.
 * The class owns the default preferences and the permission and torch flags kept there.
 */
package org.garvivo.android.catbattery;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.garvivo.android.catbattery.activity.BatteryChargeActivity;

public class CatBatteryApp extends Application {
    private static CatBatteryApp instance;

    /**
     * Null until onCreate has run.
     */
    public static CatBatteryApp getInstance() {
        return instance;
    }

    SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * A missing key counts as a first request, so this stays true until
     * setFirstPermissionRequest(false) is stored.
     */
    public boolean isFirstPermissionRequest() {
        return getPreferences().getBoolean("first_permission_request", true);
    }

    public void setFirstPermissionRequest(boolean first) {
        getPreferences().edit().putBoolean("first_permission_request", first).apply();
    }

    /**
     * Written by the settings screen (res/xml/preferences.xml).
     */
    public boolean isTorchNotificationEnabled() {
        return getPreferences().getBoolean("torch_notification", true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the receiver is registered, so code started by the broadcast can already
        // reach the preferences through getInstance.
        instance = this;
        // Power connected is no longer delivered to receivers declared in the manifest, so the
        // charging dialog is opened from a receiver registered here.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent dialog = new Intent(context, BatteryChargeActivity.class);
                // The receiver's context is not an activity, so the dialog has to start in a new
                // task.
                dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialog);
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }
}
