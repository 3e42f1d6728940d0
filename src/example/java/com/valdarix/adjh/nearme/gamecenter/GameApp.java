/*
 * Starts the local ad, feedback and payment servers and sets the online parameters before initSDK,
 * so the SDK's first requests find them ready; Robolectric runs this Application before the test
 * method.
 */
package com.valdarix.adjh.nearme.gamecenter;

import android.app.Application;

import com.valdarix.common.VALDARIXConfigure;

import java.util.Collections;

import servers.AdServers;
import servers.Feedback;
import servers.GameServers;
import servers.PayServer;

/**
 * The example game's Application: it starts the SDK with the game's app key. The game's servers
 * are the servers' stand-in on loopback, up before the game starts.
 */
public class GameApp extends Application {
    public static final String APP_KEY = "example-app-key";

    @Override
    public void onCreate() {
        super.onCreate();
        AdServers.start();
        Feedback.install();
        PayServer.start();
        // the game's online parameters: ask for permissions at launch
        GameServers.setOnlineParams(Collections.singletonMap("OnlinePermissionLimitDays", "-1"));

        // Logging is switched on before initSDK, so the SDK's start-up is logged too.
        VALDARIXConfigure.setLogEnabled(true);
        VALDARIXConfigure.initSDK(this, APP_KEY);
    }
}
