// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the parameters of a SplashAd; the
// splash shows the title and description. The stand-in answers at once, so the fetch timeout is
// taken and not needed.
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    public final String title;
    public final String desc;

    SplashAdParams(Builder builder) {
        title = builder.title;
        desc = builder.desc;
    }

    public static class Builder {
        String title;
        String desc;

        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
