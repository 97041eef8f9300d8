/*
 * Robolectric tests of the torch screen. With the camera permission, a tap opens the camera in
 * torch mode, swaps the switch image and posts the notification. Leaving the screen or tapping
 * again releases the camera. Without the permission, the first tap asks through the system. A
 * blocked permission sends the user to the app settings with a toast, and one denied once is asked
 * for again. The camera field is read by reflection to see what the activity holds.
 */
package org.garvivo.android.catbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.View;

import org.garvivo.android.catbattery.activity.FlashLightActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {

    static int shownSwitch(View button) {
        // Reads the switch state from the resource the button's background was created from, which
        // tells the on and off images apart.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tapsTurnTheTorchOnAndOffWithItsNotification() {
        // Granting before setup makes the first tap go to the camera instead of the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
        Activity flash = controller.get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) flash.getSystemService(Context.NOTIFICATION_SERVICE));
        View button = flash.findViewById(R.id.ImageFlashLight);

        button.performClick();
        // Read after the click, once the tap has opened the camera.
        Camera camera = ReflectionHelpers.getField(flash, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.btn_flash_switch_on, shownSwitch(button));
        // One notification, because torch_notification defaults to true.
        assertEquals(1, notifications.size());

        // Leaving the screen releases the camera, so the switch and the notification show it off,
        // and one tap turns it on again.
        controller.pause().resume();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.btn_flash_switch_off, shownSwitch(button));
        assertEquals(0, notifications.size());
        button.performClick();
        // Re-read so the later checks use the camera the new tap left in the field.
        camera = ReflectionHelpers.getField(flash, "camera");
        assertEquals(R.drawable.btn_flash_switch_on, shownSwitch(button));

        button.performClick();
        // Turning the torch off with a tap releases the camera, just as leaving the screen did.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.btn_flash_switch_off, shownSwitch(button));
        assertEquals(0, notifications.size());
    }

    @Test
    public void noNotificationWhenItIsOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // getInstance is set because Robolectric runs the application's onCreate. The flag is
        // stored before setup so the screen reads false when the torch goes on.
        CatBatteryApp.getInstance().getPreferences().edit().putBoolean("torch_notification", false).commit();
        Activity flash = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        flash.findViewById(R.id.ImageFlashLight).performClick();
        assertEquals(0, shadowOf((NotificationManager) flash.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void withoutPermissionAsksFirstThenOpensTheSettingsWhenBlocked() {
        Activity flash = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        View button = flash.findViewById(R.id.ImageFlashLight);

        button.performClick();
        // The screen sends its request with code 100, and the activity started is the system
        // permission prompt.
        assertEquals(100, shadowOf(flash).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(flash).getNextStartedActivity().getAction());
        // The first request clears the flag, so from the next tap the blocked check is trusted.
        assertFalse(CatBatteryApp.getInstance().isFirstPermissionRequest());
        assertNull(ReflectionHelpers.getField(flash, "camera"));
        assertEquals(R.drawable.btn_flash_switch_off, shownSwitch(button));

        // Denied with "don't ask again": no rationale is to be shown.
        button.performClick();
        // With the flag cleared, having no permission and no rationale counts as blocked. The tap
        // therefore opens this app's details page and shows the permission_request toast.
        Intent settings = shadowOf(flash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + flash.getPackageName(), settings.getDataString());
        assertEquals(flash.getString(R.string.permission_request), ShadowToast.getTextOfLatestToast());

        // Denied once: the system asks again.
        shadowOf(flash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // When a rationale can be shown, isPermissionBlocked is false, so the new screen's tap
        // asks again.
        flash = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        flash.findViewById(R.id.ImageFlashLight).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(flash).getNextStartedActivity().getAction());
        // There is still no camera while the request is unanswered.
        assertNull(ReflectionHelpers.getField(flash, "camera"));
    }
}
