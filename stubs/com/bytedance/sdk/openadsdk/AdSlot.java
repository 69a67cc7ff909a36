// Stand-in for the ad SDK's ad request parameters (com.bytedance.sdk.openadsdk.AdSlot);
// the builder accepts the settings and the stand-in SDK ignores them.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    private AdSlot() {
    }

    public static final class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        /**
         * build gives an AdSlot holding none of the settings, while the ad SDK's slot keeps them
         * for its getters.
         */
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
