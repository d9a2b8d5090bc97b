/*
 * Keeps a process-wide reference to the running Application and a static list of live BaseActivity
 * instances. onCreate stores that reference and creates a Handler, so getAppContext and
 * getAppResources only work after onCreate has run. Activities register through actCreate and
 * actDestroy, and exitApp finishes each registered one before ending the process.
 */
package com.peltatec.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import java.util.ArrayList;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private Handler mUiHandler;
    public static ArrayList<BaseActivity> mActList =new ArrayList<>();
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created during onCreate, which runs on the main thread, so the Handler is bound to the
        // main looper and posts run on the UI thread.
        mUiHandler = new Handler();
    }
    public static Context getAppContext(){
        return instance;
    }
    public static Resources getAppResources(){
        return instance.getResources();
    }
    public Handler getUiHandler() {
        return mUiHandler;
    }

    public static void actCreate(BaseActivity act) {
        if (act != null)
            mActList.add(act);
    }

    public static void actDestroy(BaseActivity act) {
        if (act != null)
            mActList.remove(act);
    }

    public static void exitApp() {
        for (BaseActivity act : mActList) {
            act.finish();
        }
        System.exit(0);
    }
}
