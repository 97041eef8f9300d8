/*
 * Shows a live front-camera preview in a SurfaceView, with a brightness bar and a button that
 * pauses and resumes the preview. onCreate defers setupViews by 100 ms, and setupViews adds a
 * CameraPreview whose constructor picks the camera id. The surface callbacks then open that
 * camera, configure focus, orientation and preview size, and start the preview. The camera field
 * is shared with onClick and with onStop, which releases the camera.
 */
package org.garvivo.android.catbattery.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import org.garvivo.android.catbattery.DisplayHelper;
import org.garvivo.android.catbattery.R;
import org.garvivo.android.catbattery.utils.DelayedRunner;

public class MirrorActivity extends Activity implements View.OnClickListener {

	/**
	 * Starts true because surfaceChanged starts the preview; onClick inverts it on each
	 * stop-button tap.
	 */
	private boolean previewing = true;
	/**
	 * Set by CameraPreview's constructor and read when the surface is created. It stays -1 when no
	 * front camera exists.
	 */
	private int cameraId = -1;
	
	private Camera camera;
	
	private class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

		public CameraPreview(Context context) {
			super(context);
			
			// The loop does not stop at the first match, so the last front-facing camera wins;
			// with camera 0 facing back and cameras 1 and 2 facing front, cameraId becomes 2.
			int num = Camera.getNumberOfCameras();
			boolean isFind = false;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < num; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					isFind = true;
				}
			}
			
			// Without a front camera, no surface callback is registered, so the camera is never
			// opened; the activity shows an error and finishes after 2 seconds.
			if (isFind == false) {
				Toast.makeText(getApplicationContext(), R.string.error_mirror_camera, Toast.LENGTH_LONG).show();
				DelayedRunner.runDelayed(new DelayedRunner.DelayedTask() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
				
				return;
			}
			
			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
			// Relies on surfaceCreated having opened the camera first.
			Camera.Parameters parameters = camera.getParameters();
	 		List<String> supportedList = parameters.getSupportedFocusModes();
	 		
	 		if(supportedList.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
	 			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	 			camera.setParameters(parameters);
	 		}
	 		
	 		camera.setDisplayOrientation(90);
	 		
	 		// DisplayHelper picks the preview size from the surface size and the camera
	 		// parameters. The preview is then restarted with the new settings.
	 		Camera.Size size = DisplayHelper.getPreviewSize(width, height, parameters);
			parameters.setPreviewSize(size.width, size.height); 
			camera.setParameters(parameters);
 		
	 		camera.stopPreview();
			camera.startPreview();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Opens the camera chosen in the constructor; an IOException from attaching the
				// holder is ignored.
				camera = Camera.open(cameraId);
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
	
	private void setupViews() {
		setContentView(R.layout.activity_mirror);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutContent);
		layout.addView(new CameraPreview(this));
		
		findViewById(R.id.ButtonStop).setOnClickListener(this);
		
		final SeekBar seekBrightness = (SeekBar) findViewById(R.id.SeekBrightness);
		seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress maps to window brightness with a 0.01 floor: 0 gives 0.01, 80 gives
				// 0.81, and 100 is capped at 1.0.
				float brightness = (float)progress / 100.0f + 0.01f;
				if (brightness > 1.0f) {
					brightness = 1.0f;
				}
				DisplayHelper.setScreenBrightness(MirrorActivity.this, brightness);
			}
		});
		
		// setProgress(80) fires the listener when the progress changes, replacing this 0.5 with
		// 0.81.
		DisplayHelper.setScreenBrightness(this, 0.5f);
		seekBrightness.setProgress(80);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonStop:
			// Only the preview pauses; the camera stays open until onStop.
			if (previewing) {
				
				if (camera != null) {
					camera.stopPreview();
				}
				
				findViewById(R.id.ButtonStop).setBackgroundResource(R.drawable.btn_mini_stop_on);
			} else {
				if (camera != null) {
					camera.startPreview();
				}
				findViewById(R.id.ButtonStop).setBackgroundResource(R.drawable.btn_mini_stop);
			}
			previewing = !previewing;
			break;

		default:
			break;
		}
				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views and the camera exist only after this 100 ms delay, so nothing in onCreate can
		// touch them.
		DelayedRunner.runDelayed(new DelayedRunner.DelayedTask() {
			@Override
			public void run() {
				setupViews();
			}
		}, 100);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The camera is released here, since surfaceDestroyed does nothing.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
    	}
	}
	
}
