// Stand-in for Pangle's AdSlot (outside service, not available here): an ad request, which no ad answers here.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static class Builder {
        public Builder setCodeId(String codeId) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setNativeAdType(int type) { return this; }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
