/*
 * Robolectric tests of the floating task kill. The panel is placed from the launcher icon's bounds
 * and kept inside the screen, and the result replaces it after a delay. Without bounds, the screen
 * falls back to the main screen with the shortcut action.
 */
package org.garvivo.android.catbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.garvivo.android.catbattery.activity.FloatingTaskkillActivity;
import org.garvivo.android.catbattery.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatingTaskkillActivityTest {

    static Activity open(Rect iconBounds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatingTaskkillActivity.class);
        // The source bounds are the tapped icon's rectangle on screen, which the activity uses to
        // place its panel.
        intent.setSourceBounds(iconBounds);
        return Robolectric.buildActivity(FloatingTaskkillActivity.class, intent).setup().get();
    }

    static RelativeLayout.LayoutParams panel(Activity activity) {
        return (RelativeLayout.LayoutParams) activity.findViewById(R.id.LayoutSakusaku).getLayoutParams();
    }

    @Test
    public void panelSitsOverTheIconInsideTheScreenThenShowsTheResult() {
        Drawable back = RuntimeEnvironment.getApplication().getDrawable(R.drawable.ic_floating_back);
        int width = back.getIntrinsicWidth();
        int height = back.getIntrinsicHeight();
        // 25 dp in pixels, rounded the same way dpToPx rounds.
        int margin = Math.round(25 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);

        Activity middle = open(new Rect(100, 200, 148, 248));
        assertEquals(View.VISIBLE, middle.findViewById(R.id.LayoutRoot).getVisibility());
        // Centred on the 48-pixel-wide icon: left = 100 + (48 - width) / 2, using integer
        // division.
        assertEquals(100 + (48 - width) / 2, panel(middle).leftMargin);
        // The top sits one margin above the icon's top edge, at 200 - margin.
        assertEquals(200 - margin, panel(middle).topMargin);

        // 3.3 s of main-looper time lets the delayed switch from the panel to the result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        assertEquals(View.GONE, middle.findViewById(R.id.LayoutSakusaku).getVisibility());
        assertEquals(View.VISIBLE, middle.findViewById(R.id.LayoutResult).getVisibility());
        middle.findViewById(R.id.ImageBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(middle).getNextStartedActivity().getComponent().getClassName());
        middle.findViewById(R.id.ButtonClose).performClick();
        assertTrue(middle.isFinishing());

        View screen = middle.getWindow().getDecorView();
        // An icon in the bottom right corner would push the panel off screen, so it is clamped.
        // Left becomes screen width - width, and top becomes screen height - height - margin.
        Activity corner = open(new Rect(screen.getWidth() - 10, screen.getHeight() - 10, screen.getWidth(), screen.getHeight()));
        assertEquals(screen.getWidth() - width, panel(corner).leftMargin);
        assertEquals(screen.getHeight() - height - margin, panel(corner).topMargin);
    }

    @Test
    public void withoutIconBoundsOpensTaskKillThroughMainScreen() {
        // With no bounds, the screen starts MainActivity with action_taskkill_shortcut, which
        // MainActivity turns into TaskKillActivity, and then finishes itself.
        Activity floating = open(null);
        Intent next = shadowOf(floating).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("action_taskkill_shortcut", next.getAction());
        assertTrue(floating.isFinishing());
    }
}
