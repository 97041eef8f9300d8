/*
 * Shows a front-camera preview in a TextureView, with controls for zoom, brightness, pausing the
 * preview and flipping it horizontally. onCreate defers setupViews by 100 ms; once the texture is
 * available, the listener opens and configures the camera. Zoom and flip both work by scaling the
 * TextureView, and the sign of scaleX carries the flip state between them. onStop releases the
 * camera, and onRestart reopens it when the texture is still available.
 */
package org.garvivo.android.catbattery.activity;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import org.garvivo.android.catbattery.DisplayHelper;
import org.garvivo.android.catbattery.R;
import org.garvivo.android.catbattery.utils.DelayedRunner;

public class MirrorICSActivity extends Activity implements TextureView.SurfaceTextureListener, View.OnClickListener {

	private Camera camera;
	private TextureView textureView;
	
	private boolean previewing = true;
	/**
	 * Time of the last accepted reverse tap, in milliseconds.
	 */
	private long lastReverseClickTime = 0;
	
	/**
	 * Accepts a tap only when more than 600 ms have passed since the last accepted one, and
	 * records its time; taps at 1000 and 1400 ms accept only the first. Because of Math.abs, a
	 * clock that moved backwards by more than 600 ms also lets a tap through.
	 */
	private boolean shouldAcceptReverseClick() {
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastReverseClickTime) > 600) {
			lastReverseClickTime = currentTime;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Zoom keeps the magnitude of scaleX at 1.0 or more, so this is in effect a sign test:
	 * positive scaleX counts as mirrored, negative as flipped.
	 */
	private boolean isMirrored() {
		if (textureView.getScaleX() < 1.0f) {
			return false;
		} else {
			return true;
		}
	}
	
	private void setupViews() {
		setContentView(R.layout.activity_mirror_ics);
		
		textureView = (TextureView) findViewById(R.id.TextureContent);
		textureView.setSurfaceTextureListener(this);
		
		findViewById(R.id.ButtonStop).setOnClickListener(this);
		findViewById(R.id.ButtonReverse).setOnClickListener(this);
		
		// scaleY is kept 5% larger than the magnitude of scaleX at every zoom level.
		textureView.setScaleX(1.0f);
		textureView.setScaleY(1.05f);
		
		final SeekBar seekZoom = (SeekBar) findViewById(R.id.SeekZoom);
		seekZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress p gives scale (p+100)/100, so 0 is 1.0 and 50 is 1.5, with scaleY
				// 1.575. The sign of scaleX is kept, so zooming does not undo a flip.
				float scale = (float)(progress + 100) / 100.0f;
					
				if (isMirrored()) {
					textureView.setScaleX(scale);
				} else {
					textureView.setScaleX(-scale);
				}
				textureView.setScaleY(scale * 1.05f);
			}
		});
		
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
				// Same mapping as the plain mirror screen: 0 gives 0.01, 80 gives 0.81, and
				// anything above 99 is capped at 1.0.
				float brightness = (float)progress / 100.0f + 0.01f;
				if (brightness > 1.0f) {
					brightness = 1.0f;
				}
				DisplayHelper.setScreenBrightness(MirrorICSActivity.this, brightness);
			}
		});
		
		// setProgress(80) fires the listener when the progress changes, replacing this 0.5 with
		// 0.81.
		DisplayHelper.setScreenBrightness(this, 0.5f);
		seekBrightness.setProgress(80);
	}
	
	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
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
		case R.id.ButtonReverse:
			if (!shouldAcceptReverseClick()) {
				return;
			}
			if (isMirrored()) {
				// Animates to the negated magnitude, keeping the current zoom, and swaps the
				// button image. The other branch animates back to the positive magnitude.
				// isMirrored reads scaleX as it stands when the tap is handled.
				textureView.animate().scaleX(-Math.abs(textureView.getScaleX()));
				findViewById(R.id.ButtonReverse).setBackgroundResource(R.drawable.btn_mini_reverse_on);
			} else {
				textureView.animate().scaleX(Math.abs(textureView.getScaleX()));
				findViewById(R.id.ButtonReverse).setBackgroundResource(R.drawable.btn_mini_reverse);
			}
			break;
		default:
			break;
		}
				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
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
		// Releasing here frees the camera while the activity is stopped; onRestart opens it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
    	}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop released the camera, and the texture is usually kept, so onSurfaceTextureAvailable
		// is not called again. The camera is opened here instead.
		if (textureView != null && textureView.isAvailable()) {
			onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
		}
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		int findCameraId = -1;
		
		int num = Camera.getNumberOfCameras();
		boolean isFind = false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The last front-facing camera found wins, as in the plain mirror screen.
		for (int i = 0; i < num; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				findCameraId = i;
				isFind = true;
			}
		}
		
		// Without a front camera, the camera is not opened; an error shows and the activity
		// finishes after 2 seconds.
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
		
		// Opens a new camera on every call, including calls from onRestart after onStop cleared
		// the field.
		camera = Camera.open(findCameraId);
		Camera.Parameters parameters = camera.getParameters();
 		List<String> supportedList = parameters.getSupportedFocusModes();
 		
 		// The first setParameters applies the focus mode. The second runs after the preview size
 		// is set on the same parameters object and applies both.
 		if(supportedList.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
		}
 		
		camera.setDisplayOrientation(90);
		
		// DisplayHelper picks the preview size from the texture's width and height.
		Camera.Size size = DisplayHelper.getPreviewSize(width, height, parameters);
		parameters.setPreviewSize(size.width, size.height); 
		camera.setParameters(parameters);
		
		try {
			// The preview is attached to this texture and restarted; an IOException while
			// attaching is ignored.
			camera.setPreviewTexture(surface);
			camera.stopPreview();
			camera.startPreview();
		} catch (IOException t) {
		}
		
		textureView.invalidate();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}
}
