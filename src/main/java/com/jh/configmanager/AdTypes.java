/*
 * Zone kind codes 0 to 4; ConfigManager picks them up by implementing this interface.
 */
package com.jh.configmanager;

/**
 * The zone kinds, as AdzConfig.adzType holds them.
 */
public interface AdTypes {
    int ADS_TYPE_BANNER = 0;
    int ADS_TYPE_INTERS = 1;
    int ADS_TYPE_SPLASH = 2;
    int ADS_TYPE_NATIVE = 3;
    int ADS_TYPE_VIDEO = 4;
}
