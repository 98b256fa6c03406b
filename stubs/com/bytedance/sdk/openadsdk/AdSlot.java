/*
 * Stand-in for the ad SDK (not served): a plain replacement that lets the app's ad code run.
 * It shows no ad content.
 */
package com.bytedance.sdk.openadsdk;

/** An ad request; of its options only the express (banner) height counts here. */
public class AdSlot {
    private float expressHeightDp;

    float getExpressHeightDp() {
        return expressHeightDp;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * Ignored here, though the SDK loads the ad unit this id names.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
