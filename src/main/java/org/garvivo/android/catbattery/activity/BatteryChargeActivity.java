/*
 * Shows a dialog-style screen while the device charges. It picks a random character picture, fills
 * a recommendation icon and text, and shows a row of up to four stars with a suggestion message.
 * The star count comes from AppState and grows by one for every five minutes of elapsed time. That
 * count then decides both how many stars showStars displays and whether the suggestion can point
 * to the gacha. Every tap this screen handles leads to MainActivity with its own action string, or
 * opens the alarm or simply closes, and each of these taps finishes the screen, as does onStop.
 */
package org.garvivo.android.catbattery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.garvivo.android.catbattery.AppState;
import org.garvivo.android.catbattery.R;
import org.garvivo.android.catbattery.m.RecommendLoader;
import org.garvivo.android.catbattery.utils.Analytics;
import org.garvivo.android.catbattery.utils.CommonUtils;

/**
 * 充電中に開くダイアログ
 */
public class BatteryChargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Twenty character pictures; initLayout shows one per opening, so the random index it draws
     * must lie between 0 and length minus one.
     */
    private static final int[] characterImages = {
        R.drawable.img_charge_character_01
        ,R.drawable.img_charge_character_02
        ,R.drawable.img_charge_character_03
        ,R.drawable.img_charge_character_04
        ,R.drawable.img_charge_character_05
        ,R.drawable.img_charge_character_06
        ,R.drawable.img_charge_character_07
        ,R.drawable.img_charge_character_08
        ,R.drawable.img_charge_character_09
        ,R.drawable.img_charge_character_10
        ,R.drawable.img_charge_character_11
        ,R.drawable.img_charge_character_12
        ,R.drawable.img_charge_character_13
        ,R.drawable.img_charge_character_14
        ,R.drawable.img_charge_character_15
        ,R.drawable.img_charge_character_16
        ,R.drawable.img_charge_character_17
        ,R.drawable.img_charge_character_18
        ,R.drawable.img_charge_character_19
        ,R.drawable.img_charge_character_20
    };

    /**
     * おすすめ機能を表す星の画像表示
     */
    private void showStars(final int level) {
        // The star views are looked up on every call, so the layout must define all four ids or
        // the setVisibility calls below throw.
        ImageView star1 = (ImageView) findViewById(R.id.ImageStar1);
        ImageView star2 = (ImageView) findViewById(R.id.ImageStar2);
        ImageView star3 = (ImageView) findViewById(R.id.ImageStar3);
        ImageView star4 = (ImageView) findViewById(R.id.ImageStar4);

        // Levels 0 to 3 set the first three stars here and then reach the line after the switch
        // that hides the fourth. For example, level 2 shows stars 1 and 2 and hides stars 3 and 4,
        // and level 0 hides all four.
        switch (level) {
            case 0:
                star1.setVisibility(View.GONE);
                star2.setVisibility(View.GONE);
                star3.setVisibility(View.GONE);
                break;
            case 1:
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.GONE);
                star3.setVisibility(View.GONE);
                break;
            case 2:
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.GONE);
                break;
            case 3:
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
                break;
            // A level of 4 or more shows all four stars and returns early so the fourth is not
            // hidden again. A negative level returns without touching any star, which leaves
            // whatever visibility the layout already has.
            default:
                if (level >= 4) {
                    star1.setVisibility(View.VISIBLE);
                    star2.setVisibility(View.VISIBLE);
                    star3.setVisibility(View.VISIBLE);
                    star4.setVisibility(View.VISIBLE);
                }
                return;
        }
        star4.setVisibility(View.GONE);
    }

    /**
     * Builds the whole screen in one pass: listeners, picture, recommendation, stars, then the
     * suggestion text, which depends on the star count worked out just before it.
     */
    private void initLayout() {
        setContentView(R.layout.activity_battery_charge);

        // This activity is the listener for all five tap targets, and onClick tells them apart by
        // view id.
        findViewById(R.id.LayoutGacha).setOnClickListener(this);
        findViewById(R.id.LayoutTaskkill).setOnClickListener(this);
        findViewById(R.id.LayoutSetting).setOnClickListener(this);
        findViewById(R.id.LayoutAlarm).setOnClickListener(this);
        findViewById(R.id.ButtonClose).setOnClickListener(this);

        ImageView ivIcon = (ImageView) findViewById(R.id.ImageIcon);
        int drawableId = characterImages[CommonUtils.randomInt(characterImages.length, -1)];
        ivIcon.setImageResource(drawableId);

        ImageView ivAdIcon = (ImageView) findViewById(R.id.ImageAdIcon);
        TextView tvAdText = (TextView) findViewById(R.id.TextRecommend);
        // The ad icon and text view are passed to RecommendLoader, which fills them.
        RecommendLoader rl = new RecommendLoader();
        rl.load(this, ivAdIcon, tvAdText);

        //時間によって星の数を変化させる
        long curMills = System.currentTimeMillis();

        // A count already at 4 skips the time arithmetic, so the display never goes above four
        // stars.
        int starCount = AppState.getInstance().getStarCount();
        if (starCount != 4) {
            long lastMills = AppState.getInstance().getStarUpdateTime();

            long oldMills = AppState.getInstance().getStarElapsedTime();
            // The time since the last star update is made non-negative with abs, so a clock moved
            // backwards still counts as elapsed time. The stored elapsed time is then added to it.
            long diff = (curMills - lastMills);
            diff = Math.abs(diff);
            diff += oldMills;

            // The interval is 300000 milliseconds, which is five minutes. For example, 720000 ms
            // since the last update plus 180000 ms stored gives 900000, so add is 3 and a count of
            // 1 becomes 4.
            final int intvl = 300000;
            int add = (int) (diff / intvl);

            starCount += add;
            // Clamps the sum to the four star views that exist. A starting count of 3 with add
            // equal to 5 gives 8, which is clamped to 4.
            if (starCount >= 4) {
                starCount = 4;
            }
        }
        showStars(starCount);

        String message = getString(R.string.charging_popup_suggest_taskkill);
        // The task-kill suggestion is the default. With at least one star, a random draw of 0 or 1
        // picks the gacha suggestion whenever it is non-zero.
        if (starCount != 0 && CommonUtils.randomInt(2, -1) != 0) {
            message = getString(R.string.charging_popup_suggest_gacha);
        }
        TextView tvSuggest = (TextView) findViewById(R.id.TextSuggest);
        tvSuggest.setText(message);
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        String eventName = null;
        // Gacha, task-kill and close are handled fully inside their own case. Alarm and setting
        // break out to the shared code after the switch.
        switch (v.getId()) {
            case R.id.LayoutGacha:
                handleButtonTap();
                eventName = "battery_charge_gacha";
                Analytics.getInstance().sendEvent("button", eventName);
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setAction("action_gacha_battery_charge");
                startActivity(intent);
                finish();
                return;
            case R.id.LayoutTaskkill:
                handleButtonTap();
                eventName = "battery_charge_sakusaku";
                Analytics.getInstance().sendEvent("button", eventName);
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setAction("action_taskkill_battery_charge");
                startActivity(intent);
                finish();
                return;
            // Alarm and setting share the code after the switch, which then branches on the id
            // again.
            case R.id.LayoutAlarm:
                break;
            case R.id.LayoutSetting:
                break;
            case R.id.ButtonClose:
                handleButtonTap();
                finish();
                return;
            // Any other id returns without the tap handling and without finishing.
            default:
                return;
        }

        handleButtonTap();
        // Only the setting target reaches this branch, and it opens MainActivity with the
        // preferences action.
        if (v.getId() != R.id.LayoutAlarm) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setAction("action_pref_battery_charge");
            startActivity(intent);
            finish();
            return;
        }
        // Alarm taps open the alarm through CommonUtils instead of MainActivity.
        CommonUtils.openAlarm(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();

        // Logs this screen by its simple class name once the layout has been built.
        Analytics.getInstance().sendScreen("activity", this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop closes the dialog as soon as it is no longer visible, so returning
        // to the app later does not bring it back.
        finish();
    }
}
