/*
 * Schedules a task on the main looper after a delay. Nothing keeps the Handler, so a posted task
 * cannot be cancelled and runs even if its screen has gone.
 */
package org.garvivo.android.catbattery.utils;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner {

    public interface DelayedTask {
        void run();
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public static void runDelayed(final DelayedTask task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, delayMillis);
    }
}
