/*
 * Receives each save of played time from DBTOnlineTimeAgent.onPause.
 */
package com.weltaria.common.onlinetime;

public interface DBTOnlineTimeCallback {
    /** total: the seconds played in all; added: the seconds this save added. */
    void onLiveTimeSave(Long total, int added);
}
