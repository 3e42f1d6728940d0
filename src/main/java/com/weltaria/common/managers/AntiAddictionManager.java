/*
 * DBTClient maps this interface by default to AntiAddictionManagerImp.
 */
package com.weltaria.common.managers;

/**
 * 防沉迷：实名信息为未成年人时开始未成年人检查
 */
public interface AntiAddictionManager {
    void startUnderAgeCheck();

    /** 是否未成年人（限制购买） */
    boolean isUnderAge();
}
