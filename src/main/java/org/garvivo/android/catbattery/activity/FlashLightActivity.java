/*
 * Uses the camera flash as a torch, switched by a single image button once the camera permission
 * is granted. Each tap flips flashOn, swaps the button image and, if the app setting allows, posts
 * a torch notification. It then either opens the camera in torch flash mode or releases it.
 * onPause turns the torch off through the same tap handler and releases any camera still held.
 */
package org.garvivo.android.catbattery.activity;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

import org.garvivo.android.catbattery.CatBatteryApp;
import org.garvivo.android.catbattery.R;
import org.garvivo.android.catbattery.TorchNotifier;
import org.garvivo.android.catbattery.ads.InterstitialHelper;
import org.garvivo.android.catbattery.utils.PermissionUtils;

public class FlashLightActivity extends BaseActivity implements View.OnClickListener{

	private ImageView flashButton;
	private boolean flashOn = false;
	
	private Camera camera;
	
	/**
	 * Returns true only when the camera permission is already held. Otherwise it starts a request
	 * and returns false, so the tap that called it does nothing and the user must tap again after
	 * granting. The app's first request goes straight to the system dialog. Later requests open
	 * the app settings with a toast when the permission is blocked, or ask again otherwise.
	 */
	private boolean requestCameraPermission() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            return true;
        }
        if (CatBatteryApp.getInstance().isFirstPermissionRequest()) {
            CatBatteryApp.getInstance().setFirstPermissionRequest(false);
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            if (PermissionUtils.isPermissionBlocked(this, Manifest.permission.CAMERA)) {
                PermissionUtils.openAppSettings(this);
                Toast.makeText(this, R.string.permission_request, Toast.LENGTH_LONG).show();
            } else {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            }
        }
        return false;
    }

	
	private void setupViews() {
		setContentView(R.layout.activity_flash_light);
		
		findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		flashButton = (ImageView) findViewById(R.id.ImageFlashLight);
		flashButton.setOnClickListener(this);
		flashButton.setBackgroundResource(R.drawable.btn_flash_switch_off);

	}
	
	private void refreshOnResume() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageFlashLight:
		    if (!requestCameraPermission()) {
		        break;
            }
		    // The state and button image change before the camera is opened.
		    if (flashOn == false) {
		    	flashOn = true;
		    	flashButton.setBackgroundResource(R.drawable.btn_flash_switch_on);
		    	if(CatBatteryApp.getInstance().isTorchNotificationEnabled()){
					TorchNotifier.notifyTorchOn(getApplicationContext());
				}
		    	
		    	// The off branch releases the camera and sets it to null, so each on tap opens it
		    	// again and starts the preview.
		    	if (camera == null) {
		    		camera = Camera.open();
			    	camera.startPreview();
		    	}
		    	
		    	Camera.Parameters param = camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(param);
				
				try {
					// A SurfaceTexture that no view displays is set as the preview target; any
					// IOException from this call is ignored.
					camera.setPreviewTexture(new SurfaceTexture(0));
				} catch (IOException e) {}
				
			} else {
				flashOn = false;
				flashButton.setBackgroundResource(R.drawable.btn_flash_switch_off);
				// The same app setting that gated the on notification decides whether the off
				// notification is sent.
				if(CatBatteryApp.getInstance().isTorchNotificationEnabled()){
					TorchNotifier.notifyTorchOff(getApplicationContext());
				}
				// The preview is stopped before release, and the field is cleared so the next on
				// tap opens a fresh camera.
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
		    	}
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		InterstitialHelper ad = new InterstitialHelper(this);
		ad.loadAd();
	}
        
	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on pause so other apps can open it. The torch goes off with it, so
		// the tap's off branch also turns the switch and the notification off.
		if (flashOn) {
			onClick(flashButton);
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//状態をリフレッシュ
		refreshOnResume();
	}

}
