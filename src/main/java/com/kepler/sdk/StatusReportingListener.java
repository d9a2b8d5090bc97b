/*
 * Wraps another OpenAppAction. Selected failure status codes are reported as an unionsdk_urlback
 * event, and then every status is passed on to the wrapped listener. Codes -1100, 2, 3, 4, 5, 9
 * and 10 each map to a fixed message that goes into the event's info field, with des as its url.
 * Any other code is only forwarded.
 */
package com.kepler.sdk;

import com.kepler.jd.Listener.OpenAppAction;

public class StatusReportingListener implements OpenAppAction {

    /**
     * May be null; in that case statuses are still reported but are not forwarded.
     */
    OpenAppAction listener;

    public StatusReportingListener(OpenAppAction listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(int code, String des) {
        StatReporter instance;
        String message;
        // Each reported case sets both instance and message; default leaves both null, so the
        // report step below is skipped.
        switch (code) {
            case -1100://网络错误
                instance = StatReporter.getInstance();
                message = "网络错误";
                break;
            case 2: //scheme协议错误
                instance = StatReporter.getInstance();
                message = "Scheme协议错误";
                break;
            case 3://未安装
                instance = StatReporter.getInstance();
                message = "未安装相关APP";
                break;
            case 4://目标URL不在白名单
                instance = StatReporter.getInstance();
                message = "URL不在白名单";
                break;
            case 5:
                instance = StatReporter.getInstance();
                message = "uawakeId为空";
                break;
            case 9: //逆向解析错误
                instance = StatReporter.getInstance();
                message = "逆向解析的错误";
                break;
            case 10:
                instance = StatReporter.getInstance();
                message = "逆向解析的时候不是SkuUrl";
                break;
            default:
                // other codes are not reported, only passed on
                instance = null;
                message = null;
                break;
        }
        if (instance != null) {
            // For example, code 3 with des D sends url D, an empty scheme and the code 3 message
            // as info.
            instance.reportEventDetailed("unionsdk_urlback", des, "", message);
        }
        // Reporting runs first, so the wrapped listener sees the status only after the event is
        // queued; exceptions while building the record are caught inside reportEventDetailed.
        if (listener != null) {
            listener.onStatus(code, des);
        }
    }
}
