package com.weltaria.common.login;

/**
 * 第三方登录（QQ、微信）参数：这里的登录走游戏中心账号，参数不用
 */
public class LoginConfigBean {
    public void setQq(PlatformConfigBean qq) {
    }

    public void setWx(PlatformConfigBean wx) {
    }

    public static class PlatformConfigBean {
        public PlatformConfigBean(String appId, String appKey) {
        }
    }
}
