/*
 * Lazy singleton that loads one effect sound into a single-stream SoundPool the first time it is
 * used. Loading is asynchronous, so playEffect does nothing until then, and the load listener
 * plays the sound once as soon as it is ready.
 */
package org.garvivo.android.catbattery;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the effect sound of the task kill result.
 */
public class EffectPlayer {
    private static EffectPlayer instance;

    final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private final int soundId;
    private boolean loaded = false;

    public static EffectPlayer getInstance() {
        if (instance == null) {
            instance = new EffectPlayer();
        }
        return instance;
    }

    private EffectPlayer() {
        // The first playEffect comes before the sound is loaded, so it plays once loading ends.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // A non-zero status leaves loaded false, so every later playEffect is silent.
                loaded = (status == 0);
                playEffect();
            }
        });
        soundId = soundPool.load(CatBatteryApp.getInstance(), R.raw.effect, 1);
    }

    public void playEffect() {
        if (loaded) {
            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
