/*
 * Reports the device's current connection as Wi-Fi, other network or none, using the active
 * network from the system ConnectivityManager and the context held by ContextHolder.
 */
package com.peltatec.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.peltatec.base.android.ContextHolder;

public class NetUtil {
	public enum NetType {NULL, WIFI, MOBILE}
	
	public static NetType getNetType() {
		Context context = ContextHolder.get();
		
		// Without a context the system service cannot be looked up, so no connection is assumed.
		if (context == null) {
			return NetType.NULL;
		}
		
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	    if(info != null){
	        State state = info.getState();
	        // A network that is still connecting counts as usable, and so does a connected one.
	        if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
	            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
	            	return NetType.WIFI;
	            } else {
	            	// Any active type other than Wi-Fi, not only cellular, is reported as MOBILE.
	            	return NetType.MOBILE;
	            }
	    	}
	    }

	    return NetType.NULL;
	}
}
