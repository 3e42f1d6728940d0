package com.weltaria.pay;

/**
 * 实名认证回调
 */
public interface CertificationDelegate {
}
