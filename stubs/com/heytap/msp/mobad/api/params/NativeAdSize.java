// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the size of a template ad, in dp.
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {
    public final int widthInDp;
    public final int heightInDp;

    NativeAdSize(Builder builder) {
        widthInDp = builder.widthInDp;
        heightInDp = builder.heightInDp;
    }

    public static class Builder {
        int widthInDp;
        int heightInDp;

        public Builder setWidthInDp(int widthInDp) {
            this.widthInDp = widthInDp;
            return this;
        }

        public Builder setHeightInDp(int heightInDp) {
            this.heightInDp = heightInDp;
            return this;
        }

        public NativeAdSize build() {
            return new NativeAdSize(this);
        }
    }
}
