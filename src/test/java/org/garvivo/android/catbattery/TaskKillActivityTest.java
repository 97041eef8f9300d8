/*
 * Robolectric tests for the task kill screen. runningApps fills the shadow ActivityManager with
 * fake processes. runTaskKill opens the screen, checks that its rotation image changes frames,
 * waits in real time for the end layout to show, and then checks that the frames have stopped. The
 * first test checks which package is killed, the kill time stored in AppState, and the effect
 * sound recorded by the SoundPool shadow. It then checks that a run right after kills nothing and
 * shows another message. The second test checks that the shortcut button pins a shortcut to the
 * floating task kill.
 */
package org.garvivo.android.catbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.garvivo.android.catbattery.activity.FloatingTaskkillActivity;
import org.garvivo.android.catbattery.activity.TaskKillActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class TaskKillActivityTest {

    /**
     * Gives each package pid i+1 and a pkgList that holds only that package. Each call replaces
     * the whole process list, so a later call drops the earlier processes. The shadow it returns
     * records, through getBackgroundPackage, the last package passed to killBackgroundProcesses.
     */
    static ShadowActivityManager runningApps(String... packages) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo[] processes = new ActivityManager.RunningAppProcessInfo[packages.length];
        for (int i = 0; i < packages.length; i++) {
            processes[i] = new ActivityManager.RunningAppProcessInfo(packages[i], i + 1, new String[]{packages[i]});
        }
        shadowOf(am).setProcesses(Arrays.asList(processes));
        return shadowOf(am);
    }

    /** Runs a task kill screen, its animation playing, until the result shows and the animation stops. */
    static Activity runTaskKill() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(TaskKillActivity.class).setup().get();
        ImageView rotation = activity.findViewById(R.id.ImageRotation);
        // The frame's resource id is recorded before and after 500 ms of looper time. A different
        // id shows the animation is playing.
        int frame = shadowOf(rotation.getDrawable()).getCreatedFromResId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(frame, shadowOf(rotation.getDrawable()).getCreatedFromResId());
        View end = activity.findViewById(R.id.LayoutTaskkillEnd);
        // The end layout shows up only as real time passes, not just looper time. So the loop
        // sleeps 100 ms and then runs what is queued, for up to 100 tries, about 10 seconds.
        for (int i = 0; i < 100 && end.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutTaskkill).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.ImageStamp)).getDrawable());
        // A frame that stays the same over a further 1000 ms shows the animation has stopped.
        frame = shadowOf(rotation.getDrawable()).getCreatedFromResId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(frame, shadowOf(rotation.getDrawable()).getCreatedFromResId());
        return activity;
    }

    static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.TextMessage)).getText().toString();
    }

    @Test
    public void killsOtherAppsOnceInTenMinutesWithTheEffectWhenEnabled() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ShadowActivityManager am = runningApps("com.example.one", "com.example.two", app.getPackageName());
        // Reads EffectPlayer's soundPool field directly. Marking R.raw.effect as loaded lets a
        // play go through, and clearPlayed drops plays recorded earlier.
        ShadowSoundPool sound = shadowOf(EffectPlayer.getInstance().soundPool);
        sound.notifyResourceLoaded(R.raw.effect, true);
        sound.clearPlayed();
        assertEquals(app.getString(R.string.task_kill_end_for_m), message(runTaskKill()));
        // The own package comes last, so a kill of it would be the one seen.
        assertEquals("com.example.two", am.getBackgroundPackage());
        // The run is expected to store a kill time that is not 0. The second run must leave this
        // value unchanged.
        long killTime = AppState.getInstance().getTaskKillTime();
        assertNotEquals(0, killTime);
        assertTrue(sound.wasResourcePlayed(R.raw.effect));

        sound.clearPlayed();
        // commit() writes the preference before the second run starts. The new process list holds
        // only com.example.three.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("effect_sound", false).commit();
        runningApps("com.example.three");
        assertEquals(app.getString(R.string.aleady_task_killed), message(runTaskKill()));
        // The last killed package is still com.example.two, so the second run killed nothing, not
        // even com.example.three.
        assertEquals("com.example.two", am.getBackgroundPackage());
        assertEquals(killTime, AppState.getInstance().getTaskKillTime());
        assertFalse(sound.wasResourcePlayed(R.raw.effect));
    }

    @Test
    public void shortcutButtonPinsTheFloatingTaskKill() throws InterruptedException {
        Activity activity = runTaskKill();
        // Tapping the shortcut image is expected to pin a shortcut whose intent targets
        // FloatingTaskkillActivity. The test reads the first pinned shortcut.
        activity.findViewById(R.id.ImageShortcut).performClick();
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        assertEquals(FloatingTaskkillActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
    }
}
