// Stand-in for Pangle's TTNativeExpressAd (outside service, not available here; no ad is ever loaded).
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
    void destroy();
}
