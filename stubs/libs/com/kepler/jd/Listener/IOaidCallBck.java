// Stand-in for JD Kepler's IOaidCallBck (outside service, not available here).
package com.kepler.jd.Listener;

public interface IOaidCallBck {
    String getOaid();
}
