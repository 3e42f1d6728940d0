/*
 * Gives one shared instance whose id is always the empty string, so callers must accept an empty
 * id.
 */
package com.weltaria.common.utils;

/**
 * The Google advertising id. It comes from Google Play services, which this host does not have, so
 * it is "".
 */
public class AdvertisingId {

    private static final AdvertisingId instance = new AdvertisingId();

    public static AdvertisingId getIntance() {
        return instance;
    }

    public String getGAID() {
        return "";
    }
}
