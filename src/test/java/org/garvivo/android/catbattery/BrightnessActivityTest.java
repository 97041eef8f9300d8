/*
 * Robolectric tests of the brightness screen. The seek bar and the auto box must write the system
 * brightness settings and the window brightness. The sleep timeout dialog must store the chosen
 * timeout, show it in the label and mark it when reopened.
 */
package org.garvivo.android.catbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.garvivo.android.catbattery.activity.BrightnessActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrightnessActivityTest {

    @Test
    public void barAndAutoBoxSetTheSystemBrightness() throws Exception {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 130);
        Activity screen = Robolectric.buildActivity(BrightnessActivity.class).setup().get();
        SeekBar bar = screen.findViewById(R.id.SeekBarBrightness);
        // A stored 130 on the 0..255 scale shows as 100, so the bar's progress is the brightness
        // minus 30.
        assertEquals(100, bar.getProgress());

        // A touch that doesn't move the bar keeps the level.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        assertEquals(130, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));

        bar.setProgress(200);
        // Progress 200 maps back to 200 + 30 = 230. That value is stored in the system settings
        // and set on the window as 230 / 255 ≈ 0.90.
        listener.onStopTrackingTouch(bar);
        assertEquals(230, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(230 / 255.0f, screen.getWindow().getAttributes().screenBrightness, 0.001f);

        screen.findViewById(R.id.CheckAutoBrightness).performClick();
        // Ticking the box switches the mode to automatic and disables the bar.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertFalse(bar.isEnabled());
    }

    static Dialog openSleepTimeout(Activity screen) {
        screen.findViewById(R.id.ButtonSleepTimeout).performClick();
        // The dialog the button opened is read back as the latest dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sleepTimeoutRowsStoreTheirValue() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Activity screen = Robolectric.buildActivity(BrightnessActivity.class).setup().get();
        TextView text = screen.findViewById(R.id.TextSleepTimeout);

        Dialog dialog = openSleepTimeout(screen);
        // Row 5 stores 120000 ms, the label shows 120 seconds, and picking a row also closes the
        // dialog.
        dialog.findViewById(R.id.LayoutItem05).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(120000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(String.format(screen.getString(R.string.sleep_timeout_sec), 120), text.getText().toString());

        dialog = openSleepTimeout(screen);
        // On reopening, the radio button of the stored row is checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.RadioButton5)).isChecked());
        dialog.findViewById(R.id.LayoutItem09).performClick();
        // Row 9 stores -1, and the label switches to the never text.
        assertEquals(-1, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(screen.getString(R.string.sleep_timeout_never), text.getText().toString());
    }
}
