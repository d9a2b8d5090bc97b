/*
 * Text view that counts down a set time on the main thread by re-posting a Runnable every 100 ms
 * and reporting the remaining share as a percentage. setTimeMillis must come before start, since
 * each tick measures against it. start resets the clock, and detaching from the window cancels the
 * pending tick.
 */
package com.solvario.pfeed.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The splash screen's skip button: shows its text and counts down the given time; the listener
 * hears the remaining progress (100 down to 0), and 0 when the time is up (AppStartActivity).
 */
public class CountDownProgressView extends AppCompatTextView {

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    private long timeMillis;
    private long startedAt;
    private OnProgressListener progressListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = timeMillis - (SystemClock.uptimeMillis() - startedAt);
            // Example: with timeMillis 5000 and 1500 ms gone, left is 3500 and progress is
            // 3500*100/5000 = 70. With timeMillis 0, left is never above 0, so progress is 0
            // without any division. Truncation gives 0 once less than timeMillis/100 ms remain.
            int progress = left <= 0 ? 0 : (int) (left * 100 / timeMillis);
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
            // The chain stops after the first 0, so the listener hears 0 once.
            if (progress > 0) {
                postDelayed(this, 100);
            }
        }
    };

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public void start() {
        // Removing a pending tick first keeps a second start from running two tick chains at once.
        removeCallbacks(tick);
        startedAt = SystemClock.uptimeMillis();
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
