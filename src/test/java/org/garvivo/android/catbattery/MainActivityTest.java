/*
 * Robolectric tests for the main screen and settings, each driven through a full create, start and
 * resume. They check that the package's launch intent opens MainActivity, and that each button or
 * known intent action starts the expected screen. They also check that unchecking two settings
 * checkboxes changes what AppState and CatBatteryApp report. Launches are read back from
 * Robolectric's queue of started intents.
 */
package org.garvivo.android.catbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import org.garvivo.android.catbattery.activity.BrightnessActivity;
import org.garvivo.android.catbattery.activity.FlashLightActivity;
import org.garvivo.android.catbattery.activity.MainActivity;
import org.garvivo.android.catbattery.activity.MirrorICSActivity;
import org.garvivo.android.catbattery.activity.SettingActivity;
import org.garvivo.android.catbattery.activity.TaskKillActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the activity from an intent that holds only the given action and runs it through
     * setup(). A null action gives an intent with no action, as the settings test passes.
     */
    static Activity start(Class<? extends Activity> type, String action) {
        return Robolectric.buildActivity(type, new Intent(action)).setup().get();
    }

    /**
     * getNextStartedActivity removes the oldest queued intent, so each call checks and consumes
     * one launch, in the order the launches happened.
     */
    static void assertStarted(Activity from, Class<?> type) {
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherOpensMainScreenWhoseButtonsOpenEachScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Launching from the launcher must start nothing by itself, so each later queue read sees
        // only the launch from the click just made.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Each click is checked right away, so the queue holds only that click's intent when it is
        // read.
        main.findViewById(R.id.ButtonTaskKill).performClick();
        assertStarted(main, TaskKillActivity.class);
        main.findViewById(R.id.ButtonFlashLight).performClick();
        assertStarted(main, FlashLightActivity.class);
        main.findViewById(R.id.ButtonMirror).performClick();
        assertStarted(main, MirrorICSActivity.class);
        main.findViewById(R.id.ButtonBrightness).performClick();
        assertStarted(main, BrightnessActivity.class);
    }

    @Test
    public void actionsOpenTheirScreens() {
        assertStarted(start(MainActivity.class, "action_taskkill_battery_charge"), TaskKillActivity.class);
        assertStarted(start(MainActivity.class, "action_taskkill_shortcut"), TaskKillActivity.class);
        assertStarted(start(MainActivity.class, "action_pref_battery_charge"), SettingActivity.class);
        // This action is expected to open no other screen at all.
        assertNull(shadowOf(start(MainActivity.class, "action_gacha_battery_charge")).getNextStartedActivity());
    }

    @Test
    public void settingsChangeWhatTheAppReads() {
        // setChecked on these preferences saves the new value to the default shared preferences,
        // and the two getters below are expected to report it.
        PreferenceActivity settings = (PreferenceActivity) start(SettingActivity.class, null);
        ((CheckBoxPreference) settings.findPreference("effect_sound")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("torch_notification")).setChecked(false);
        assertFalse(AppState.getInstance().isEffectEnabled());
        assertFalse(CatBatteryApp.getInstance().isTorchNotificationEnabled());
    }
}
