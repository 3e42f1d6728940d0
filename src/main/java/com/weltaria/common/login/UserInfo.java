/*
 * A plain mutable holder of the signed-in user's fields; TOURIST is the only UserType value.
 */
package com.weltaria.common.login;

/**
 * 登录用户信息
 */
public class UserInfo {
    public String userId;
    public String nickName;
    public String userName;
    public String phone;
    public String email;
    public UserType type;

    public enum UserType {
        TOURIST
    }
}
