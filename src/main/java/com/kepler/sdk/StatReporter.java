/*
 * Builds one JSON analytics record per event and hands its string to an EventSender, which sends
 * it asynchronously. The record combines the caller's event id, url, scheme and info with a
 * timestamp, the SDK version, the app key, device identifiers, app and OS details, and the hasJD
 * and hasJX install flags. A single shared instance comes from a lazily loaded holder class. init
 * should run first, so that the sender and the install checks get a Context. The three shorter
 * report methods fill the missing fields with empty strings and delegate to the detailed one.
 */
package com.kepler.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.kepler.jd.sdk.dev.DevSetting;

import org.json.JSONObject;

public class StatReporter {

    private EventSender sender;
    /**
     * This field is static, so the Context set by init is shared. The install checks read it,
     * while the device fields use AppContextHolder instead.
     */
    private static Context appContext;


    StatReporter() {
        this.sender = new EventSender();
    }

    /**
     * The holder class loads on the first call, and class initialization ensures that only one
     * instance is created, even when several threads call this at once.
     */
    public static StatReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Returns this so calls can be chained, e.g. getInstance().init(ctx).reportEvent(id).
     */
    public StatReporter init(Context context) {
        appContext = context;
        sender.setContext(appContext);
        return this;
    }


    /**
     * Every report method is synchronized on the shared instance, so records are built one at a
     * time across threads.
     */
    public synchronized void reportEvent(String eventId) {
        reportEventDetailed(eventId, "", "", "");
    }

    public synchronized void reportEventWithUrl(String eventId, String url) {
        reportEventDetailed(eventId, url, "", "");
    }

    public synchronized void reportEventWithScheme(String eventId, String url, String scheme) {
        reportEventDetailed(eventId, url, scheme, "");
    }

    public synchronized void reportEventDetailed(String evtId, String uri, String scheme, String info) {
        // A null or empty event id is dropped silently, and nothing is queued.
        if (TextUtils.isEmpty(evtId)) {
            return;
        }
        // Any exception while building the record is printed and the event is lost; callers never
        // see it.
        try {
            JSONObject obj = new JSONObject();
            obj.put("timestamp", String.valueOf(System.currentTimeMillis()));
            obj.put("sdkType", "union");
            obj.put("sdkVer", DevSetting.getKeplerVersion());
            obj.put("appKey", SdkConfig.getInstance().getAppKey());
            obj.put("androidId", DeviceInfo.getAndroidId());
            obj.put("oaid", DeviceInfo.getOaid());
            obj.put("os", "android");
            // Joins the version name and code with an underscore before formatting, e.g. name A
            // and code 7 give A_7.
            obj.put("appVer", ValueFormatter.format(DeviceInfo.getAppVersionName(AppContextHolder.getContext()) + "_" + DeviceInfo.getAppVersionCode(AppContextHolder.getContext())));
            obj.put("appPackage", ValueFormatter.format(DeviceInfo.getPackageName(AppContextHolder.getContext())));
            obj.put("androidVer", ValueFormatter.format(DeviceInfo.getAndroidVersion(AppContextHolder.getContext())));
            obj.put("deviceModel", ValueFormatter.format(DeviceInfo.getManufacturer(AppContextHolder.getContext()) + "_" + DeviceInfo.getModel(AppContextHolder.getContext())));
            obj.put("eventId", evtId);
            obj.put("url", uri);
            obj.put("scheme", ValueFormatter.format(scheme));
            // Install flags are sent as 1 or 0 and are checked against the static context set by
            // init.
            obj.put("hasJD", JdAppUtil.isJdInstalled(appContext) ? 1 : 0);
            obj.put("hasJX", JxAppUtil.isJxInstalled(appContext) ? 1 : 0);
            obj.put("info", info);
            // Only queues the string; the actual send happens later on the sender's thread.
            sender.send(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class InstanceHolder {
        static final StatReporter INSTANCE = new StatReporter();
    }
}
