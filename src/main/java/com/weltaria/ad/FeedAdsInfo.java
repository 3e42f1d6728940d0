/*
 * index is a public field that defaults to 0; content is stored by reference, so later changes to
 * the map passed in show through.
 */
package com.weltaria.ad;

import java.util.HashMap;

/**
 * One self-rendered feed ad handed to the game: its content (title, images, views, ...) and the
 * index the game passes back to trackFeedAds.
 */
public class FeedAdsInfo {

    public int index;

    private HashMap<String, Object> content;

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }
}
