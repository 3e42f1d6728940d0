/*
 * Holds one mutable process-wide flag, true by default.
 */
package com.lorlatra.common.privacyv2.util;

public class PrivacyFlags {
    public static boolean enabled = true;
}
