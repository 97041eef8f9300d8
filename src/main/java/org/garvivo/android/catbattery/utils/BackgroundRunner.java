/*
 * Runs a task's work on a new thread and posts the follow-up to the main thread. There is no way
 * to cancel it and no link to any activity's lifecycle.
 */
package org.garvivo.android.catbattery.utils;

import android.os.Handler;
import android.os.Looper;

public class BackgroundRunner {

    public interface BackgroundTask {
        /**
         * Runs off the main thread. onPostExecute follows only when this returns true.
         */
        boolean doInBackground();

        void onPostExecute();
    }

    public static void execute(final BackgroundTask task) {
        // Created on the calling thread but bound to the main looper, so execute can be called
        // from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (task.doInBackground()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecute();
                        }
                    });
                }
            }
        }).start();
    }
}
