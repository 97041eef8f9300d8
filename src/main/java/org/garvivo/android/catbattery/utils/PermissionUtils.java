/*
 * Wraps the runtime permission calls: a check for the app's own process, the request itself, a
 * test for a permission the user has blocked, and a shortcut to the app's system settings page.
 */
package org.garvivo.android.catbattery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Checks against this process's pid and uid, which answers for the app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The result arrives later in the activity's onRequestPermissionsResult with this
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * True when the permission is denied and the user chose not to be asked again. Before the
     * first request it is true too, so callers ask once before they rely on it.
     */
    public static boolean isPermissionBlocked(Activity activity, String permission) {
        return !hasPermission(activity, permission)
                && !activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * このアプリの詳細設定画面を開く
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
