/*
 * Creates a home-screen shortcut to FloatingTaskkillActivity in one of two ways: a pinned shortcut
 * through ShortcutManager, or the launcher install broadcast. Both use the same intent from
 * shortcutIntent.
 */
package org.garvivo.android.catbattery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import org.garvivo.android.catbattery.activity.FloatingTaskkillActivity;

/**
 * Home-screen shortcut that opens the floating task kill.
 */
public class ShortcutHelper {

    private static Intent shortcutIntent(Activity activity) {
        Intent intent = new Intent(activity, FloatingTaskkillActivity.class);
        // ShortcutInfo.Builder rejects an intent that has no action, so one is set here.
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    /**
     * API 26 and above.
     */
    public static void requestPinShortcut(Activity activity) {
        // The id is fixed, so every request describes the same shortcut.
        ShortcutInfo info = new ShortcutInfo.Builder(activity, "taskkill")
                .setShortLabel(activity.getString(R.string.shortcut_name))
                .setIcon(Icon.createWithResource(activity, R.drawable.ic_launcher))
                .setIntent(shortcutIntent(activity))
                .build();
        // The callback is null, so the caller is never told whether the user accepted.
        activity.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
    }

    public static void addLegacyShortcut(Activity activity) {
        // Works only with launchers that handle this broadcast, and nothing reports whether one
        // did.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent(activity));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.shortcut_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        activity.sendBroadcast(intent);
    }
}
