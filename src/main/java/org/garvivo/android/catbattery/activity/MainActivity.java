/*
 * Hub screen where four buttons each open one feature screen. The intent action it was started
 * with can also forward straight on to task kill or settings. Other entry points can therefore go
 * through it, and it stays open underneath the screen it forwards to.
 */
package org.garvivo.android.catbattery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.garvivo.android.catbattery.R;

/**
 * Main screen. The charging dialog and the task-kill shortcut open it with an action that leads
 * on to another screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Either charging action or the shortcut action opens TaskKillActivity, and
     * action_pref_battery_charge opens SettingActivity. Any other action, including null from a
     * plain launch, does nothing.
     */
    private void handleAction(String action) {
        if ("action_taskkill_battery_charge".equals(action) || "action_taskkill_shortcut".equals(action)) {
            startActivity(new Intent(this, TaskKillActivity.class));
        } else if ("action_pref_battery_charge".equals(action)) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Feedback comes before the switch, so a tap on any view with this listener gives haptic
        // feedback.
        handleButtonTap();
        switch (v.getId()) {
            case R.id.ButtonTaskKill:
                startActivity(new Intent(this, TaskKillActivity.class));
                break;
            case R.id.ButtonFlashLight:
                startActivity(new Intent(this, FlashLightActivity.class));
                break;
            case R.id.ButtonMirror:
                startActivity(new Intent(this, MirrorICSActivity.class));
                break;
            case R.id.ButtonBrightness:
                startActivity(new Intent(this, BrightnessActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.ButtonTaskKill).setOnClickListener(this);
        findViewById(R.id.ButtonFlashLight).setOnClickListener(this);
        findViewById(R.id.ButtonMirror).setOnClickListener(this);
        findViewById(R.id.ButtonBrightness).setOnClickListener(this);
        // action_gacha_battery_charge shows this screen as it is.
        handleAction(getIntent().getAction());
    }
}
