package com.weltaria.ad;

/**
 * How a feed ad's content comes: DATA_VIEW_ADMOB means ready-made views (parent, media, icon,
 * title, ...) that the game lays out.
 */
public enum FeedAdsType {
    DATA_VIEW_ADMOB
}
