// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the parameters of a RewardVideoAd load.
// The stand-in answers at once, so the fetch timeout is taken and not needed.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public static class Builder {
        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
