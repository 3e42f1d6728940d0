/*
 * Two process-wide static fields, set by the game and by UserAppHelper.
 */
package com.weltaria.common;

public class Constant {

    /** Debug logging, switched by the game (setLogEnabled). */
    public static boolean DEBUGMODE = false;

    /** Set by UserAppHelper.setAppType. */
    public static AppType sAppType;
}
