/*
 * An eager singleton that gives the statistics code two read-only answers: the game properties and
 * whether filtered ad reports go out.
 */
package com.wedobest.common.statistic;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.util.HashMap;

public class StatisticFilter {

    private static final StatisticFilter instance = new StatisticFilter();

    public static StatisticFilter getInstance() {
        return instance;
    }

    /** The game's properties sent with ad events (game_name, mode_name, mode_level): nothing sets any, so none. */
    public HashMap<String, Object> getGameProperties() {
        // Each call returns a new map, so a caller may add to it freely.
        return new HashMap<>();
    }

    /** Whether ad reports that are filtered are sent: yes unless the online parameter AdReportFilter is "0". */
    public boolean AdReportFilter() {
        // A missing parameter (null) is not "0", so it means yes.
        return !"0".equals(DBTOnlineConfigAgent.getConfigParams("AdReportFilter"));
    }
}
