/*
 * Polls the params provider for a device id on the handler's thread, reposting itself every retry
 * interval until a usable id appears, then saves it in the device id store.
 */
package com.bytedance.tea.crash.task;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.tea.crash.CrashCore;
import com.bytedance.tea.crash.Logger;

public class DeviceIdTask extends DelayedTask {
    DeviceIdTask(Handler handler, long initialDelay, long retryInterval) {
        super(handler, initialDelay, retryInterval);
    }

    @Override
    public void run() {
        String did = CrashCore.getParamsProvider().getDeviceId();
        String msg;
        // An empty id or the literal "0" counts as not yet available, so only these cases
        // reschedule.
        if (TextUtils.isEmpty(did) || "0".equals(did)) {
            scheduleAfter(getRetryInterval());
            msg = "[DeviceIdTask] did is null, continue check.";
        } else {
            CrashCore.getDeviceIdStore().setDeviceId(did);
            msg = "[DeviceIdTask] did is " + did;
        }
        Logger.log(msg);
    }
}
