/*
 * Base for Runnable jobs run on a Handler: start posts the task once after its initial delay, and
 * a subclass's run may call scheduleAfter to post itself again, usually with its retry interval.
 */
package com.bytedance.tea.crash.task;

import android.os.Handler;

public abstract class DelayedTask implements Runnable {

    private final long initialDelay;

    private final long retryInterval;

    private Handler handler;

    DelayedTask(Handler handler, long initialDelay, long retryInterval) {
        this.handler = handler;
        this.initialDelay = initialDelay;
        this.retryInterval = retryInterval;
    }

    /**
     * A zero or negative initial delay takes the plain post branch, so the task runs on the
     * handler's next turn.
     */
    void start() {
        if (getInitialDelay() > 0) {
            handler.postDelayed(this, getInitialDelay());
        } else {
            handler.post(this);
        }
    }

    void scheduleAfter(long delayMillis) {
        if (delayMillis > 0) {
            handler.postDelayed(this, delayMillis);
        } else {
            handler.post(this);
        }
    }

    long getInitialDelay() {
        return initialDelay;
    }

    long getRetryInterval() {
        return retryInterval;
    }

}
