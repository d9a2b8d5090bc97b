/*
 * Application class that keeps a static list of activities registered through addActivity and
 * removeActivity, and creates a Handler in onCreate. exitApp finishes each listed activity and
 * then ends the process with System.exit(0).
 */
package com.peltatec.base;

import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;

public class PeltaTecApplication extends Application {

    /**
     * activity列表
     */
    public static ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

    private static PeltaTecApplication instance;

    /**
     * 添加activity进列表
     * @param activity
     */
    public static void addActivity(BaseActivity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * 从列表中移除指定activity
     * @param activity
     */
    public static void removeActivity(BaseActivity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * 退出应用
     * 退出前先杀死列表中所有的activity
     */
    public static void exitApp() {
        for(BaseActivity activity: activities){
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * handler
     */
    private Handler handler;

    /**
     * 获取handler对象
     * @return
     */
    public Handler getHandler(){
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // The no-argument Handler binds to the current thread's Looper, which is the main thread
        // here. getHandler returns null until onCreate has run.
        handler = new Handler();

    }

}
