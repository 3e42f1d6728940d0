package com.weltaria.ad;

/**
 * The kinds of feed ad content; a content map's "type" says which one it is.
 */
public class FeedAdsType {
    /** Content given as ready views: parent_view, media_view, title_view and the like. */
    public static final String DATA_VIEW_ADMOB = "data_view_admob";
}
