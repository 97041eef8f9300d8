/*
 * Stateless helpers shared by the screens: a random pick, opening the alarm list, dp conversion
 * and screen size.
 */
package org.garvivo.android.catbattery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.util.DisplayMetrics;

import java.util.Random;

public class CommonUtils {
    private static final Random random = new Random();

    /**
     * A random number from 0 to n - 1 that is never exclude. -1 excludes none.
     */
    public static int randomInt(int n, int exclude) {
        // An exclude outside 0..n-1, such as -1, picks from all n values.
        if (exclude < 0 || exclude >= n) {
            return random.nextInt(n);
        }
        // For example, with n = 5 and exclude = 2, value is 0..3 and the values 2 and 3 shift up
        // to 3 and 4. That leaves 0, 1, 3 and 4 equally likely.
        int value = random.nextInt(n - 1);
        return (value < exclude) ? value : value + 1;
    }

    /**
     * システムのアラーム一覧を開く
     */
    public static void openAlarm(Activity activity) {
        activity.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; for example, 25 dp at density 3.0 gives 75 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Each call fills a new metrics object, so width and height come from two separate
        // queries.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }
}
