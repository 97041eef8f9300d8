/*
 * Asks ActivityManager to kill the background processes of each package found in the running
 * process list, skipping excluded packages.
 */
package org.garvivo.android.catbattery.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskKiller {

    /**
     * Kills the background processes of each running package that is not in exclude, and returns
     * how many packages it killed.
     */
    public static int killTasks(Context context, List<String> exclude) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> killed = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                // add is checked second, so an excluded package is never counted, and a package
                // shared by several processes is killed only once. For example, three processes
                // that list the same package count as 1.
                if (!exclude.contains(packageName) && killed.add(packageName)) {
                    am.killBackgroundProcesses(packageName);
                }
            }
        }
        return killed.size();
    }
}
