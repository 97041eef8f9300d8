/*
 * Lets the user view and change the system screen brightness, the automatic brightness mode and
 * the screen-off timeout, all stored in Settings.System. onCreate calls setupViews once. It reads
 * the current values, positions the seek bar and checkbox, and attaches listeners that write
 * changes straight back to the settings. Brightness changes also set this window's own brightness,
 * so the new level shows at once. The timeout button opens a dialog of fixed choices; each row
 * writes its value and refreshes the label through updateSleepTimeoutText.
 */
package org.garvivo.android.catbattery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.garvivo.android.catbattery.R;
import org.garvivo.android.catbattery.ads.BannerHelper;
import org.garvivo.android.catbattery.utils.ViewDialog;

public class BrightnessActivity extends BaseActivity {

	/**
	 * Returns the stored manual brightness level. If the setting is missing, the exception is
	 * printed and 0 is returned.
	 */
	private int readBrightness() {
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness;
	}
	
	/**
	 * True only when the stored mode equals the automatic constant. A missing setting leaves mode
	 * at 0, the manual constant, so the result is false.
	 */
	private boolean isAutoBrightness() {
		boolean result = false;
		int mode = 0;
		try {
			mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Shows the timeout picker with the radio button for currentTimeOut checked. currentTimeOut is
	 * in milliseconds, and -1 selects the ninth row. Any other value, such as 20000, matches no
	 * case and leaves every button unchecked. Each row writes its own value, refreshes the label
	 * and closes the dialog; the back button only closes it.
	 */
	@SuppressLint("InflateParams")
    private void showSleepTimeoutDialog(int currentTimeOut) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_sleep_timeout, null);

		final ViewDialog dialog = new ViewDialog(this);
		dialog.setView(dialogView);
		dialog.show();
		
		//各ラジオボタンに現在値を反映
		switch (currentTimeOut) {
		case 15000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton1)).setChecked(true);
			break;
		case 30000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton2)).setChecked(true);
			break;
		case 45000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton3)).setChecked(true);
			break;
		case 60000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton4)).setChecked(true);
			break;
		case 120000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton5)).setChecked(true);
			break;
		case 180000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton6)).setChecked(true);
			break;
		case 300000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton7)).setChecked(true);
			break;			
		case 600000:
			((RadioButton)dialogView.findViewById(R.id.RadioButton8)).setChecked(true);
			break;
		case -1:
			((RadioButton)dialogView.findViewById(R.id.RadioButton9)).setChecked(true);
			break;
		default:
		}
		
		//各行クリックでラジオボタンをセット
		dialogView.findViewById(R.id.LayoutItem01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton1)).setChecked(true);
				// The value is written before updateSleepTimeoutText rereads it, so the label
				// shows what was stored; 15000 shows as 15 seconds.
				setScreenOffTimeout(15000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});

		dialogView.findViewById(R.id.LayoutItem02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton2)).setChecked(true);
				setScreenOffTimeout(30000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});
		
		dialogView.findViewById(R.id.LayoutItem03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton3)).setChecked(true);
				setScreenOffTimeout(45000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});

		dialogView.findViewById(R.id.LayoutItem04).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton4)).setChecked(true);
				setScreenOffTimeout(60000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});
		
		dialogView.findViewById(R.id.LayoutItem05).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton5)).setChecked(true);
				setScreenOffTimeout(120000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});

		dialogView.findViewById(R.id.LayoutItem06).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton6)).setChecked(true);
				setScreenOffTimeout(180000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});
		
		dialogView.findViewById(R.id.LayoutItem07).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton7)).setChecked(true);
				setScreenOffTimeout(300000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});

		dialogView.findViewById(R.id.LayoutItem08).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton8)).setChecked(true);
				setScreenOffTimeout(600000);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});
		
		dialogView.findViewById(R.id.LayoutItem09).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)dialogView.findViewById(R.id.RadioButton9)).setChecked(true);
				// -1 is the value the label shows as never sleeping.
				setScreenOffTimeout(-1);
				updateSleepTimeoutText();
				dialog.cancel();
			}
		});
		
		dialogView.findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performButtonFeedback();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * No exception is caught here, unlike in setScreenOffTimeout, so a failed write reaches the
	 * seek bar listener.
	 */
	private void writeBrightness(int val) {
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, val);
	}
	
	/**
	 * Maps the flag to the automatic or manual mode constant and stores it.
	 */
	private void setAutoBrightness(boolean auto) {
		int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		if (auto) {
			mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}
	
	/**
	 * Any exception from the write, such as a SecurityException when system settings may not be
	 * written, is printed and swallowed. The caller still refreshes the label, which then shows
	 * the unchanged stored value.
	 */
	private void setScreenOffTimeout(int value) {
		try {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setupViews() {
		setContentView(R.layout.activity_brightness);
		findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		final CheckBox checkAuto =  (CheckBox)findViewById(R.id.CheckAutoBrightness);
		
		final SeekBar seekBar = (SeekBar) findViewById(R.id.SeekBarBrightness);
		// With a stored level of 128, progress becomes 98. A missing setting gives 0 and progress
		// -30, which the bar clamps to 0.
		int val = readBrightness();
		seekBar.setMax(225); //progress is offset by 30, covering brightness 30..255
		seekBar.setProgress((val-30));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// Last progress seen by this listener. It is written out only when the finger lifts,
			// so a drag does not write the setting on every step.
			private int progress = 0;
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The stored level is progress plus the 30 offset, so progress 0 stores 30 and
				// progress 225 stores 255.
				writeBrightness(progress + 30);
				
				// Window brightness is a 0..1 fraction of 255 and applies to this window
				// immediately; progress 98 gives 128/255, about 0.50.
				WindowManager.LayoutParams params = getWindow().getAttributes();
			    params.screenBrightness = (progress+30) / 255.0f;
			    getWindow().setAttributes(params);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// A touch that doesn't move the bar writes the current level back.
				this.progress = seekBar.getProgress();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				this.progress = progress;
			}
		});
		
		//checkbox
		if (isAutoBrightness()) {
			seekBar.setEnabled(false);
			checkAuto.setChecked(true);
		} else {
			seekBar.setEnabled(true);
			checkAuto.setChecked(false);
		}
		// The checkbox is set from the stored mode before this listener is attached, so that
		// initial state writes nothing. Checking writes automatic mode and locks the bar.
		// Unchecking writes manual mode, unlocks the bar and sets the window brightness from the
		// stored level, so the window matches the manual setting.
		checkAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					setAutoBrightness(true);
					seekBar.setEnabled(false);
				}else{
					setAutoBrightness(false);
					seekBar.setEnabled(true);
					
					WindowManager.LayoutParams params = getWindow().getAttributes();
				    params.screenBrightness = readBrightness() / 255.0f;
				    getWindow().setAttributes(params);
				}
			}
		});
		
		//スリープまでの時間
		findViewById(R.id.ButtonSleepTimeout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performButtonFeedback();
				// The timeout is reread on every tap; a missing setting yields -1, which checks
				// the never row.
				int timeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
				showSleepTimeoutDialog(timeOut);
			}
		});

        // Fills the label once at startup; afterwards only the dialog rows change it.
        updateSleepTimeoutText();
	}

	private void refreshOnResume() {

	}
	
	private void updateSleepTimeoutText(){
		int timeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
		TextView txt = (TextView)findViewById(R.id.TextSleepTimeout);
		
		// -1, whether from a missing setting or the never row, shows the never text. Other values
		// are shown in whole seconds, e.g. 120000 as 120.
		if (timeOut == -1) {
		    txt.setText(R.string.sleep_timeout_never);
		} else {
		    txt.setText(String.format(getString(R.string.sleep_timeout_sec), timeOut / 1000));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
        BannerHelper bannerHelper = new BannerHelper(this);
        bannerHelper.loadBanner();
	}
        
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//状態をリフレッシュ
		refreshOnResume();
	}

}
