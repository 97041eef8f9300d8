/*
 * Shows a small floating panel placed at the source bounds of the starting intent. It spins an
 * indicator for 3.2 seconds and then swaps it for a result stamp and message. On creation it
 * positions the panel and, if the last kill was more than ten minutes ago, starts a background
 * task kill; it then attaches an ad and starts the spin. When the spin ends, its callback plays an
 * effect and calls showResult, which reads killRequested and killedCount and stores the kill time
 * in AppState for the next ten-minute check. Pausing or pressing back hides the window and
 * finishes it.
 */
package org.garvivo.android.catbattery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.catbattery.AppState;
import org.garvivo.android.catbattery.EffectPlayer;
import org.garvivo.android.catbattery.R;
import org.garvivo.android.catbattery.StampImages;
import org.garvivo.android.catbattery.m.AdLoader;
import org.garvivo.android.catbattery.utils.BackgroundRunner;
import org.garvivo.android.catbattery.utils.CommonUtils;
import org.garvivo.android.catbattery.utils.TaskKiller;

/**
 * フローティング風に表示するactivity
 */
public class FloatingTaskkillActivity extends Activity {

    /**
     * Set in setupView and null until then; closeWindow and onBackPressed hide it before
     * finishing.
     */
    private View rootView = null;
    /**
     * Written from the background task started in killTasksIfNeeded, and read by showResult when
     * the spin ends.
     */
    private int killedCount = 0;//タスクキルした数
    /**
     * True only when killTasksIfNeeded started a kill. When it stays false, showResult shows the
     * already-killed message and leaves the stored times alone.
     */
    private boolean killRequested = false;

    /**
     * Runs on every onPause, so any interruption ends the floating window. Passing 0 and 0 to
     * overridePendingTransition removes the exit animation.
     */
    private void closeWindow() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    private void loadAd() {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.ad_container);
        AdLoader loader = new AdLoader(this);
        loader.prepare();
        loader.attach(layout);
    }

    /**
     * レイアウトの座標設定
     */
    private void positionLayout(final Rect rect) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutSakusaku);
        Resources res = getResources();
        Drawable drawBack = res.getDrawable(R.drawable.ic_floating_back);
        int topMargin = CommonUtils.dpToPx(getApplicationContext(), 25);

        int width = drawBack.getIntrinsicWidth();

        int height = drawBack.getIntrinsicHeight();

        // This uses integer division. For example, a source rectangle at left 100 and 150 px wide
        // with a 200 px drawable gives a left edge of 100 + (150 - 200) / 2 = 75.
        int left = rect.left + (rect.width() - width) / 2;
        int top = rect.top;

        top = top - topMargin;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        final int SCREEN_WIDTH = CommonUtils.getScreenWidth(this);
        // Clamps the left edge into the screen. A left of 975 with a 200 px width on a 1080 px
        // screen overflows, so it moves to 880. A negative left becomes 0.
        if ((left + width) > SCREEN_WIDTH) {
            //右にはみ出す
            left = (SCREEN_WIDTH - width);
        } else if (left < 0) {
            left = 0;
        }

        final int SCREEN_HEIGHT = CommonUtils.getScreenHeight(this);
        // The vertical check also counts topMargin, so the panel plus 25 dp always fits above the
        // bottom edge. A negative top is clamped to 0.
        if ((top + height + topMargin) > SCREEN_HEIGHT) {
            //画面下にはみ出す
            top = (SCREEN_HEIGHT - height - topMargin);
        } else if (top < 0) {
            top = 0;
        }

        lp.setMargins(left, top, 0, 0);
        layout.setLayoutParams(lp);
    }

    /**
     * Runs from the spin's end callback. It draws a random stamp, chooses the message from the
     * kill outcome, wires the two buttons and swaps the spinning layout for the result layout.
     */
    private void showResult() {
        final int[] stampImages = StampImages.IMAGES;
        int no = CommonUtils.randomInt(stampImages.length, -1);
        int drawId = stampImages[no];

        ImageView ivStamp = (ImageView) findViewById(R.id.ImageStamp);
        ivStamp.setImageResource(drawId);

        String message = "";
        if (killRequested) {
            // The count only appears in the message below LOLLIPOP_MR1 and when it is non-zero.
            // Newer versions, or a count of 0, get the generic finished message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && killedCount != 0) {
                final String format = getString(R.string.task_kill_end);
                message = String.format(format, killedCount);
            } else {
                message = getString(R.string.task_kill_end_for_m);
            }
            final long curMills = System.currentTimeMillis();
            final long oldMills = AppState.getInstance().getTaskKillTime();
            // Moves the old kill time into the previous slot and stores now. The new time is what
            // the ten-minute check in killTasksIfNeeded compares against next time.
            AppState.getInstance().setPreviousTaskKillTime(oldMills);
            AppState.getInstance().setTaskKillTime(curMills);
        } else {
            message = getString(R.string.aleady_task_killed);
        }
        TextView tvMessage = (TextView) findViewById(R.id.TextMessage);
        tvMessage.setText(message);

        findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });
        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity without finishing here; the onPause that follows calls
                // closeWindow.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.LayoutSakusaku).setVisibility(View.GONE);
        findViewById(R.id.LayoutResult).setVisibility(View.VISIBLE);
    }

    private void setupView() {
        setContentView(R.layout.activity_floating_taskkill);
        // Passing 0 and 0 to overridePendingTransition removes the opening animation so the panel
        // appears in place.
        overridePendingTransition(0, 0);

        rootView = findViewById(R.id.LayoutRoot);

        Intent intent = getIntent();
        // With no intent or no source bounds the panel cannot be placed. It hands off to
        // MainActivity's shortcut action and finishes. These returns only leave setupView, and
        // onCreate still runs its later steps.
        if ( intent == null ) {
            launchTaskkillShortcut();
            return;
        }

        Rect rect = intent.getSourceBounds();
        if ( rect == null ) {
            launchTaskkillShortcut();
            return;
        }

        positionLayout(rect);
        // The root is made visible only after positionLayout has set its margins.
        rootView.setVisibility(View.VISIBLE);
    }

    private void startSpinner() {
        View view = findViewById(R.id.ViewSpiner);
        View parent = (View) view.getParent();

        // Measuring the parent with UNSPECIFIED gives the spinner a measured size before layout
        // has run, which the pivot below needs.
        parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int px = view.getMeasuredWidth() / 2;
        final int py = view.getMeasuredHeight() / 2;
        // Rotates about the view's centre through 4680 degrees, which is 13 full turns,
        // accelerating and then decelerating over 3200 ms with no repeat.
        RotateAnimation anim = new RotateAnimation(0, 4680, px, py);
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        anim.setInterpolator(interpolator);
        anim.setRepeatCount(0);
        anim.setDuration(3200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The effect plays only when enabled in AppState. The result is shown either way.
                if (AppState.getInstance().isEffectEnabled()) {
                    EffectPlayer.getInstance().playEffect();
                }

                showResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Clears any earlier animation so the new rotation starts from 0 degrees.
        view.clearAnimation();
        view.startAnimation(anim);
    }

    private void launchTaskkillShortcut() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("action_taskkill_shortcut");
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and removes the
        // activities stacked above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 前回から10分以上経っていればバックグラウンドでタスクキルを行う
     */
    private void killTasksIfNeeded() {
        final long oldMills = AppState.getInstance().getTaskKillTime();
        final long curMills = System.currentTimeMillis();

        // The window is 600000 ms, which is ten minutes, measured as an absolute difference, so a
        // clock moved backwards also counts as recent. Within that window nothing is killed and
        // killRequested stays false.
        if (Math.abs(curMills - oldMills) <= 600000L) {
            return;
        }
        killRequested = true;
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
            @Override
            public boolean doInBackground() {
                List<String> excludeList = new ArrayList<>();
                // Leaves this app's own package out of the kill list.
                excludeList.add(getApplicationContext().getPackageName());
                killedCount = TaskKiller.killTasks(getApplicationContext(), excludeList);
                return false;
            }

            @Override
            public void onPostExecute() {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Hides the window before the default back handling so it vanishes immediately.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the view must exist before positioning and the spinner, and the kill
        // starts before the spin so it runs while the spinner turns. super.onCreate is called
        // last.
        setupView();
        killTasksIfNeeded();
        loadAd();
        startSpinner();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Any pause, including leaving for MainActivity, closes the floating window.
        closeWindow();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
