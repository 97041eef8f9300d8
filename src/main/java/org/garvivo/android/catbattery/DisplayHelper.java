/*
 * Camera and window helpers. One picks the preview size that best fits a view's shape. The other
 * sets the brightness of a single activity window without changing the system setting.
 */
package org.garvivo.android.catbattery;

import android.app.Activity;
import android.hardware.Camera;
import android.view.WindowManager;

public class DisplayHelper {

    /**
     * The supported preview size whose shape is closest to the view's. The preview is turned by
     * 90 degrees, so the longer side of the view is compared with the camera's width.
     */
    public static Camera.Size getPreviewSize(int width, int height, Camera.Parameters parameters) {
        // Always at least 1 in either orientation. For example, a 1080x1920 view gives 1920 / 1080
        // ≈ 1.78, so a 1280x720 preview (1.78) beats 640x480 (1.33).
        double ratio = (double) Math.max(width, height) / Math.min(width, height);
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Strict less-than keeps the first of equally close sizes, and an empty list returns
            // null.
            if (best == null || Math.abs((double) size.width / size.height - ratio)
                    < Math.abs((double) best.width / best.height - ratio)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * Brightness of this window alone, 0..1.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
