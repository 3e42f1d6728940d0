/*
 * Carries per-platform app credentials for third-party sign-in in qq and wx, each an immutable
 * PlatformConfigBean; the class offers setters only, no getters.
 */
package com.weltaria.common.login;

/**
 * 第三方登录参数
 */
public class LoginConfigBean {
    private PlatformConfigBean qq;
    private PlatformConfigBean wx;

    public void setQq(PlatformConfigBean qq) {
        this.qq = qq;
    }

    public void setWx(PlatformConfigBean wx) {
        this.wx = wx;
    }

    public static class PlatformConfigBean {
        private final String appId;
        private final String appKey;

        public PlatformConfigBean(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }
    }
}
