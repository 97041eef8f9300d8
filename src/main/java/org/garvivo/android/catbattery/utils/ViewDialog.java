/*
 * Dialog with no title whose content is a view supplied by the caller.
 */
package org.garvivo.android.catbattery.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog with no title that shows the given view.
 */
public class ViewDialog extends Dialog {

    public ViewDialog(Context context) {
        super(context);
        // Must come before any content is set, which is why it sits in the constructor ahead of
        // setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setView(View view) {
        setContentView(view);
    }
}
