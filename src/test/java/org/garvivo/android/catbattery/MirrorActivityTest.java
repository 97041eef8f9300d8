/*
 * Robolectric tests for two mirror screens, one showing the camera in a TextureView and one in a
 * SurfaceView. Each test registers a front-facing camera with ShadowCamera and calls the surface
 * callbacks by hand. It then checks preview size, window brightness, stop and resume, zoom scaling
 * and a reverse toggle. The last test registers no camera and expects both screens to show an
 * error toast and finish only after a delay. Time moves by advancing the paused main looper with
 * idleFor, except for one step that needs real time to pass.
 */
package org.garvivo.android.catbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.time.Duration;

import org.garvivo.android.catbattery.activity.MirrorActivity;
import org.garvivo.android.catbattery.activity.MirrorICSActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    /**
     * Gives camera id 0 a front-facing CameraInfo. Without this call, as in the last test,
     * ShadowCamera has no camera to report.
     */
    static void addFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The 100 ms idle lets work that the activity posted during setup run before the test looks at
     * it.
     */
    static <T extends Activity> T open(Class<T> type) {
        T mirror = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return mirror;
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the drawable resource that the view's background was inflated from, so a toggle's
     * state can be compared with an R.drawable id.
     */
    static int shownButton(Activity mirror, int id) {
        return shadowOf(mirror.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Stop pauses the preview and the next tap resumes it. */
    static void assertStopResumes(Activity mirror) {
        // Reads the activity's private field camera by reflection, so the activity must keep its
        // open camera there. A first tap on stop ends the preview and shows the stop_on drawable,
        // and a second tap starts it again.
        Camera camera = ReflectionHelpers.getField(mirror, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        mirror.findViewById(R.id.ButtonStop).performClick();
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.btn_mini_stop_on, shownButton(mirror, R.id.ButtonStop));
        mirror.findViewById(R.id.ButtonStop).performClick();
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void textureMirrorShowsTheFrontCameraZoomedAndReversed() throws InterruptedException {
        // Before the activity runs, camera 0 is opened once to add a 1280x720 preview size. The
        // test relies on the activity seeing that size when it opens camera 0 itself.
        addFrontCamera();
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        camera.setParameters(parameters);
        camera.release();

        ActivityController<MirrorICSActivity> controller = Robolectric.buildActivity(MirrorICSActivity.class).setup();
        idle(100);
        MirrorICSActivity mirror = controller.get();
        // As the TextureView calls it once its surface is ready.
        SurfaceTexture surface = new SurfaceTexture(0);
        mirror.<TextureView>findViewById(R.id.TextureContent).setSurfaceTexture(surface);
        // A portrait 720x1280 surface is expected to get the 1280x720 preview size added above, so
        // the preview width is 1280.
        mirror.onSurfaceTextureAvailable(surface, 720, 1280);
        assertEquals(1280, ((Camera) ReflectionHelpers.getField(mirror, "camera")).getParameters().getPreviewSize().width);
        // Opening the mirror is expected to set the window brightness to 0.81.
        assertEquals(0.81f, mirror.getWindow().getAttributes().screenBrightness, 0.001f);
        assertStopResumes(mirror);
        // Back on the screen, the texture is still there and the camera is opened again.
        controller.stop().restart().start().resume();
        assertStopResumes(mirror);

        View texture = mirror.findViewById(R.id.TextureContent);
        // Progress 50 is expected to give scaleX 1.5 and scaleY 1.575, which is 1.05 times scaleX.
        mirror.<SeekBar>findViewById(R.id.SeekZoom).setProgress(50);
        assertEquals(1.5f, texture.getScaleX(), 0.001f);
        assertEquals(1.575f, texture.getScaleY(), 0.001f);
        // Two quick taps count as one, so the view ends up mirrored once. The idle(700) lets the
        // work posted by the tap finish before the scale is read.
        mirror.findViewById(R.id.ButtonReverse).performClick();
        mirror.findViewById(R.id.ButtonReverse).performClick();
        idle(700);
        // A negative scaleX of the same size means the view is flipped horizontally and the zoom
        // is kept.
        assertEquals(-1.5f, texture.getScaleX(), 0.001f);
        assertEquals(R.drawable.btn_mini_reverse_on, shownButton(mirror, R.id.ButtonReverse));
        // The 600 ms between taps are counted on the wall clock.
        Thread.sleep(650);
        mirror.findViewById(R.id.ButtonReverse).performClick();
        idle(700);
        assertEquals(1.5f, texture.getScaleX(), 0.001f);
        assertEquals(R.drawable.btn_mini_reverse, shownButton(mirror, R.id.ButtonReverse));
    }

    @Test
    public void surfaceMirrorShowsTheFrontCamera() {
        addFrontCamera();
        Activity mirror = open(MirrorActivity.class);
        // The preview is taken as the first child of LayoutContent. Robolectric's fake holder
        // never calls its callbacks, so the test calls surfaceCreated and then surfaceChanged on
        // each registered callback, in that order.
        SurfaceView preview = (SurfaceView) ((ViewGroup) mirror.findViewById(R.id.LayoutContent)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        assertStopResumes(mirror);
    }

    @Test
    public void withoutFrontCameraBothMirrorsClose() {
        // No camera is registered here, so both screens must handle the missing camera. The
        // texture screen is also given a surface so that its camera path runs.
        MirrorICSActivity textureMirror = open(MirrorICSActivity.class);
        textureMirror.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Activity surfaceMirror = open(MirrorActivity.class);
        // Each screen is expected to show the error_mirror_camera toast once, which makes two
        // toasts.
        assertEquals(textureMirror.getString(R.string.error_mirror_camera), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // The screen does not close at once. It is expected to finish only after the 2000 ms idle
        // below.
        assertFalse(textureMirror.isFinishing());
        idle(2000);
        assertTrue(textureMirror.isFinishing());
        assertTrue(surfaceMirror.isFinishing());
    }
}
