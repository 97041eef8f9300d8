/*
 * Shows the preference screen from res/xml/preferences.xml. Its values are saved in the default
 * preferences that AppState and CatBatteryApp read, such as effect_sound and torch_notification.
 */
package org.garvivo.android.catbattery.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import org.garvivo.android.catbattery.R;

/**
 * 設定画面 (effect sound and torch notification)
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
