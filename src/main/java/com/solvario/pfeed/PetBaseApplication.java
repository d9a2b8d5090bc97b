/*
 * Application subclass that installs MultiDex when the base context is attached, then on creation
 * sets up the context holder, preferences, the file loader and the analytics pre-init in that
 * order. The heavier third-party setup lives in static methods that run only when other code calls
 * them. initSdks first starts the Kepler SDK through initKepler, then fully initialises analytics
 * with its logging off and automatic page collection on.
 */
package com.solvario.pfeed;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.solvario.pfeed.fileloader.FileLoader;
import com.solvario.pfeed.model.User;
import com.peltatec.base.PeltaTecApplication;
import com.peltatec.base.android.ContextHolder;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.log.Logger;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.IOaidCallBck;
import com.kepler.sdk.SdkInitializer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class PetBaseApplication extends PeltaTecApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext, before onCreate, so that classes in
        // secondary dex files can load on older Android versions.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initModules();
    }

    //其他组件或类的初始化
    private void initModules() {
        ContextHolder.init(this);
        //缓存工具初始化
        Prefs.init(this);
        FileLoader.instance.initialize(getHandler());
        // This pre-init only prepares the analytics SDK; full init happens later in initSdks.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "official");

    }

    public static void initKepler(Application application) {
        AsyncInitListener listener = new AsyncInitListener() {
//            初始化成功的监听
            @Override
            public void onSuccess() {
                Logger.logError(">>>>>>>>>>>>>>>>>> initJDUnionSDK success");
            }
//            初始化失败的监听
            @Override
            public void onFailure() {
                Logger.logError("Kepler asyncInitSdk 授权失败，请检查 lib 工程资源引用；包名," + "签名证书是否和注册一致");
            }

        };
        // 初始化开普勒
        String subUnionId = User.current().isLogin == 1?"petuser" + User.current().userId:"petuser000000";//如果已经登录使用用户id，如果未登录使用默认值
        // For a logged-in user whose id is 42, the sub-union id passed here is "petuser42"; the
        // listener above only logs whether the async init succeeded or failed.
        SdkInitializer.asyncInitSdk(application,
                "YOUR_KEPLER_APP_KEY",
                "YOUR_KEPLER_APP_SECRET",
                subUnionId,
                new IOaidCallBck() {
                    @Override
                    public String getOaid() {
                        return "oaid";
                    }
                },
                listener);

    }



    /**
     * 初始化第三方sdk
     *
     * @param context
     */
    public static void initSdks(Context context) {
        //京东开普勒sdk初始化
        initKepler((Application) context.getApplicationContext());
        //统计
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "official",
                UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        // AUTO page mode lets the analytics SDK record page views by itself, without manual page
        // start and end calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }
}
