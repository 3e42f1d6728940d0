// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the parameters of MobAdManager.init.
package com.heytap.msp.mobad.api;

public class InitParams {
    public static class Builder {
        public InitParams build() {
            return new InitParams();
        }
    }
}
