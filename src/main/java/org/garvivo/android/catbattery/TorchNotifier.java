/*
 * Posts one ongoing notification while the torch is on and removes it when the torch goes off.
 * Both calls share NOTIFICATION_ID, so turning off cancels exactly what turning on posted, and a
 * repeated on replaces the notification rather than adding another.
 */
package org.garvivo.android.catbattery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Notification shown while the torch is on.
 */
public class TorchNotifier {
    private static final String CHANNEL_ID = "torch";
    private static final int NOTIFICATION_ID = 1;

    public static void notifyTorchOn(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating an existing channel id again only
        // updates it, so running this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.torch_notification), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing stops the user from swiping it away, so it stays until notifyTorchOff cancels
        // it.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.torch_notification))
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void notifyTorchOff(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
