// Stand-in for JD Kepler's AsyncInitListener (outside service, not available here).
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
