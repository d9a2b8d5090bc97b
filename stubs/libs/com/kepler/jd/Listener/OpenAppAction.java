// Stand-in for JD Kepler's OpenAppAction (outside service, not available here): the status of opening a page in the shop app.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    int NOT_INSTALLED = 3;

    void onStatus(int status, String url);
}
