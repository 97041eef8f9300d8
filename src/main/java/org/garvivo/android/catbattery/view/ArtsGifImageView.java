/*
 * Plays a frame animation by cycling drawable resource ids, each shown for its matching delay in
 * milliseconds. setFrames loads the arrays and shows frame 0; start advances the index and calls
 * showFrame, which posts a ticker that advances again and reposts, while stop cancels the pending
 * tick.
 */
package org.garvivo.android.catbattery.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ArtsGifImageView extends ImageView {
    private int[] frames;
    /**
     * Each entry is the wait after showing the frame at the same index, so it needs at least as
     * many entries as frames.
     */
    private int[] delays;
    private int frameIndex = 0;
    private boolean looping = true;
    private boolean running = false;

    private final Handler handler = new Handler();
    private final Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            frameIndex++;
            showFrame();
        }
    };

    public ArtsGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showFrame() {
        if (frames != null) {
            // With three frames, index 3 wraps to 0; when not looping, the view rests on frame 0
            // and posts nothing.
            if (frameIndex >= frames.length) {
                frameIndex = 0;
                if (!looping) {
                    setImageResource(frames[0]);
                    handler.removeCallbacks(frameTicker);
                    running = false;
                    return;
                }
            }

            setImageResource(frames[frameIndex]);
            // Removing before posting keeps only one pending tick, so calling start again restarts
            // the chain instead of doubling it.
            handler.removeCallbacks(frameTicker);
            handler.postDelayed(frameTicker, delays[frameIndex]);
        }
    }

    public void setFrames(int[] frames, int[] delays) {
        this.frames = frames;
        this.delays = delays;

        this.frameIndex = 0;
        setImageResource(frames[0]);
    }

    public boolean start() {
        if (this.frames == null || this.delays == null) {
            return false;
        }
        // After setFrames, the first shown tick is frame 1, since frame 0 is already displayed.
        frameIndex++;
        looping = true;
        this.running = true;
        showFrame();
        return true;
    }

    public boolean stop() {
        handler.removeCallbacks(frameTicker);
        this.frameIndex = 0;
        this.running = false;
        return true;
    }

}
