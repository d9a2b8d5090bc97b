/*
 * Builds a fixed list of delayed tasks that share one Handler, and starts all of them in one pass
 * through executeAll.
 */
package com.bytedance.tea.crash.task;

import android.content.Context;
import android.os.Handler;

import com.bytedance.tea.crash.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleTaskManager {

    private List<DelayedTask> tasks = new ArrayList<>(3);

    public static ScheduleTaskManager create(Handler handler, Context ctx) {
        return new ScheduleTaskManager(handler, ctx);
    }

    private ScheduleTaskManager(Handler handler, Context context) {
        // Initial delay 0 makes start post at once; the retry interval 5000L * 3 gives 15000 ms
        // between checks while no device id is found.
        tasks.add(new DeviceIdTask(handler, 0, 5000L * 3));
    }

    public void executeAll() {
        Logger.log("[ScheduleTaskManager] execute, task size=" + tasks.size());
        for (final DelayedTask task : tasks) {
            try {
                task.start();
            } catch (Throwable throwable) {
                // a failing task must not stop the others
            }
        }
    }
}
