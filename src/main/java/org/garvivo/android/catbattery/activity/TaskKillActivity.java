/*
 * Shows a full-screen task-kill animation and then a result stamp and message, with an ad and a
 * button that adds a home-screen shortcut. onCreate picks one of five frame sets for the
 * animation, attaches the ad and starts a background task. If the last kill was more than ten
 * minutes ago, that task kills other apps' tasks and waits 4 seconds; otherwise it waits 3
 * seconds. The task's completion step stops the animation, hides the task-kill layout, shows the
 * result and updates the kill times in AppState. The animation is stopped in onPause and started
 * again in onResume.
 */
package org.garvivo.android.catbattery.activity;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.catbattery.AppState;
import org.garvivo.android.catbattery.EffectPlayer;
import org.garvivo.android.catbattery.R;
import org.garvivo.android.catbattery.ShortcutHelper;
import org.garvivo.android.catbattery.StampImages;
import org.garvivo.android.catbattery.m.AdLoader;
import org.garvivo.android.catbattery.utils.BackgroundRunner;
import org.garvivo.android.catbattery.utils.CommonUtils;
import org.garvivo.android.catbattery.utils.TaskKiller;
import org.garvivo.android.catbattery.view.ArtsGifImageView;

public class TaskKillActivity extends BaseActivity {
    /**
     * There are five frame sets of eight frames each. startRotation plays one set chosen at
     * random, so every set must have as many frames as frameDurations has entries.
     */
    private static final int[][] frameImages = new int[][]{
            {
                    R.drawable.img_saku_a_01, R.drawable.img_saku_a_02, R.drawable.img_saku_a_03
                    , R.drawable.img_saku_a_04, R.drawable.img_saku_a_05, R.drawable.img_saku_a_06
                    , R.drawable.img_saku_a_07, R.drawable.img_saku_a_08
            }
            , {
            R.drawable.img_saku_b_01, R.drawable.img_saku_b_02, R.drawable.img_saku_b_03
            , R.drawable.img_saku_b_04, R.drawable.img_saku_b_05, R.drawable.img_saku_b_06
            , R.drawable.img_saku_b_07, R.drawable.img_saku_b_08
    }
            , {
            R.drawable.img_saku_c_01, R.drawable.img_saku_c_02, R.drawable.img_saku_c_03
            , R.drawable.img_saku_c_04, R.drawable.img_saku_c_05, R.drawable.img_saku_c_06
            , R.drawable.img_saku_c_07, R.drawable.img_saku_c_08
    }
            , {
            R.drawable.img_saku_d_01, R.drawable.img_saku_d_02, R.drawable.img_saku_d_03
            , R.drawable.img_saku_d_04, R.drawable.img_saku_d_05, R.drawable.img_saku_d_06
            , R.drawable.img_saku_d_07, R.drawable.img_saku_d_08
    }
            , {
            R.drawable.img_saku_e_01, R.drawable.img_saku_e_02, R.drawable.img_saku_e_03
            , R.drawable.img_saku_e_04, R.drawable.img_saku_e_05, R.drawable.img_saku_e_06
            , R.drawable.img_saku_e_07, R.drawable.img_saku_e_08
    }
    };

    /**
     * Eight frames of 500 ms give one full cycle of 4000 ms, the same as the pause after a real
     * kill.
     */
    private static final int[] frameDurations = new int[]{
            500, 500, 500, 500, 500, 500, 500, 500
    };

    /**
     * Assigned in startRotation. It is null-checked in the pause and resume methods because
     * onPause and onResume can reach it.
     */
    private ArtsGifImageView rotationImage = null;

    /**
     * タスクキル処理を行う
     */
    private void startKillTask() {
        // The task keeps its own killRequested and killedCount fields. The background step writes
        // them and the completion step reads them.
        BackgroundRunner.BackgroundTask bgTask = new BackgroundRunner.BackgroundTask() {
            boolean killRequested = false;
            int killedCount = 0;

            @Override
            public boolean doInBackground() {
                final long oldTime = AppState.getInstance().getTaskKillTime();
                final long curTime = System.currentTimeMillis();
                // Uses the same ten-minute rule as the floating screen: 600000 ms as an absolute
                // difference from the stored kill time. Within that window nothing is killed.
                boolean isSleep = (Math.abs(curTime - oldTime) <= 600000L);

                if (isSleep) {
                    try {
                        // Waits 3 seconds so the animation plays even when no kill takes place. An
                        // interrupt is only printed, and the task still goes on to show the
                        // result.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    killRequested = true;
                    try {
                        List<String> excludeList = new ArrayList<>();
                        // Excludes this app's own package from the kill.
                        excludeList.add(getApplicationContext().getPackageName());
                        killedCount = TaskKiller.killTasks(getApplicationContext(), excludeList);

                        // After killing, it waits 4 seconds so the animation runs a full cycle
                        // before the result appears.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPostExecute() {
                pauseRotation();

                //end
                findViewById(R.id.LayoutTaskkill).setVisibility(View.GONE);

                //show end
                int[] stampImages = StampImages.IMAGES;
                // The random index must lie between 0 and the number of stamps minus one.
                int no = CommonUtils.randomInt(stampImages.length, -1);
                int drawId = stampImages[no];
                ImageView ivStamp = (ImageView) findViewById(R.id.ImageStamp);
                ivStamp.setImageResource(drawId);

                String message = "";
                if (killRequested) {
                    // The kill count appears only below LOLLIPOP_MR1 with a non-zero count. Newer
                    // versions, or a count of 0, get the generic finished message.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && killedCount != 0) {
                        final String format = getString(R.string.task_kill_end);
                        message = String.format(format, killedCount);
                    } else {
                        message = getString(R.string.task_kill_end_for_m);
                    }

                    final long curMills = System.currentTimeMillis();
                    final long oldMills = AppState.getInstance().getTaskKillTime();

                    // Moves the old kill time into the previous slot and stores now, which resets
                    // the ten-minute window for both task-kill screens.
                    AppState.getInstance().setPreviousTaskKillTime(oldMills);
                    AppState.getInstance().setTaskKillTime(curMills);
                } else {
                    message = getString(R.string.aleady_task_killed);
                }

                TextView tvMessage = (TextView) findViewById(R.id.TextMessage);
                tvMessage.setText(message);

                findViewById(R.id.LayoutTaskkillEnd).setVisibility(View.VISIBLE);

                // The sound plays only when effects are enabled in AppState, after the result is
                // already on screen.
                if (AppState.getInstance().isEffectEnabled()) {
                    EffectPlayer.getInstance().playEffect();
                }
            }
        };

        BackgroundRunner.execute(bgTask);
    }

    private void loadAd() {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.ad_container);
        AdLoader loader = new AdLoader(this);
        loader.prepare();
        loader.attach(layout);
    }

    private void startRotation() {
        // Chooses one frame set per creation, so each visit may show a different animation.
        final int setNo = CommonUtils.randomInt(frameImages.length, -1);
        final int[] images = frameImages[setNo];

        rotationImage = (ArtsGifImageView) findViewById(R.id.ImageRotation);
        rotationImage.setFrames(images, frameDurations);
    }

    private void initView() {
        setContentView(R.layout.activity_task_kill);
        startRotation();

        findViewById(R.id.ImageShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonTap();
                // From API 26 (O) the shortcut is requested through the pin-shortcut path; older
                // versions use the legacy way of adding it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutHelper.requestPinShortcut(TaskKillActivity.this);
                } else {
                    ShortcutHelper.addLegacyShortcut(TaskKillActivity.this);
                }
            }
        });

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void resumeRotation() {
        if (rotationImage != null) {
            rotationImage.start();
        }
    }

    private void pauseRotation() {
        if (rotationImage != null) {
            rotationImage.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built before the background task starts, so the completion step always finds
        // its views.
        initView();
        loadAd();
        startKillTask();
        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the frame animation while the screen is not in front.
        pauseRotation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so this is also where the animation first starts.
        resumeRotation();
    }
}
