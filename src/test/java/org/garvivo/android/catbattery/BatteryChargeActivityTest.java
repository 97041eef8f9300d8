/*
 * Robolectric tests of the charging dialog. The power-connected broadcast must open it, and its
 * star row must follow the stored star time. Each button must finish the dialog and open the right
 * screen, two of them by passing an intent action through MainActivity.
 */
package org.garvivo.android.catbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.View;

import org.garvivo.android.catbattery.activity.BatteryChargeActivity;
import org.garvivo.android.catbattery.activity.MainActivity;
import org.garvivo.android.catbattery.activity.SettingActivity;
import org.garvivo.android.catbattery.activity.TaskKillActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryChargeActivityTest {

    @Test
    public void powerConnectedOpensTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // Reaches the receiver that CatBatteryApp.onCreate registered. Idling the main looper
        // delivers the broadcast before the next started activity is read.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryChargeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneStarMorePerFiveMinutes() {
        // Uses commit rather than apply so the values are stored before the dialog reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("star_count", 1).putLong("star_update_time", System.currentTimeMillis() - 11 * 60000).commit();
        Activity dialog = Robolectric.buildActivity(BatteryChargeActivity.class).setup().get();
        // The star was updated 11 minutes ago, and at one star per five minutes that adds 11 / 5 =
        // 2. So 1 + 2 = 3 stars: star 3 shows and star 4 stays hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ImageStar3).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ImageStar4).getVisibility());
    }

    static void assertButtonLeadsTo(int button, Class<?> screen) {
        Activity dialog = Robolectric.buildActivity(BatteryChargeActivity.class).setup().get();
        dialog.findViewById(button).performClick();
        assertTrue(dialog.isFinishing());
        // The intent the dialog started is passed to a new MainActivity, and that activity's next
        // start shows where the action leads.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsLeadOnThroughTheMainScreenOrToTheAlarms() {
        assertButtonLeadsTo(R.id.LayoutTaskkill, TaskKillActivity.class);
        assertButtonLeadsTo(R.id.LayoutSetting, SettingActivity.class);
        // The alarm button goes straight to the system alarm list, not through the main screen.
        Activity dialog = Robolectric.buildActivity(BatteryChargeActivity.class).setup().get();
        dialog.findViewById(R.id.LayoutAlarm).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());
    }
}
