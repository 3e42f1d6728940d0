/*
 * A single constant whose name field holds its lower-case text, "sdk".
 */
package com.weltaria.common;

/**
 * The kind of host the common layer runs in; the game SDK sets SDK at start.
 */
public enum AppType {
    SDK("sdk");

    public final String name;

    AppType(String name) {
        this.name = name;
    }
}
