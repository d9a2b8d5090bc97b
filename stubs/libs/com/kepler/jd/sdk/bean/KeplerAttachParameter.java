// Stand-in for JD Kepler's KeplerAttachParameter (outside service, not available here).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
