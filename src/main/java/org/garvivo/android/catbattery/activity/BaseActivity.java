/*
 * Base for the app's screens that gives a button tap haptic feedback; handleButtonTap is the hook
 * that subclasses call first in their click handlers.
 */
package org.garvivo.android.catbattery.activity;

import android.app.Activity;
import android.view.HapticFeedbackConstants;

public class BaseActivity extends Activity {

    /**
     * ボタンタップ時のフィードバック
     */
    protected void performButtonFeedback() {
        getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    protected void handleButtonTap() {
        performButtonFeedback();
    }
}
