// Stand-in for JD Kepler's SdkInitializer (outside service, not available here): initialisation reports failure.
package com.kepler.sdk;

import android.app.Application;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.IOaidCallBck;

public class SdkInitializer {
    public static void asyncInitSdk(Application application, String appKey, String appSecret, String subUnionId,
                                    IOaidCallBck oaidCallback, AsyncInitListener listener) {
        if (listener != null) listener.onFailure();
    }
}
