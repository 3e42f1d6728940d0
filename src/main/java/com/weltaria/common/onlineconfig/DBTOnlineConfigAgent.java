/*
 * Builds the parameter request from the package name, dbt id and channel, fetches it on the shared
 * thread pool, and writes each returned name and value into a private settings file that
 * getConfigParams reads. Only init starts a load. getConfigParams works before that too, but then
 * it answers from whatever an earlier process stored. The settings file is the only state shared
 * between the loading thread and the readers.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.Map;

/**
 * The online parameters: loaded from the game's server (path /onlineconfig, a JSON object of
 * names and values) in the background on init, and kept in settings, so the last ones loaded
 * answer until the next load. A parameter never loaded is "".
 */
public class DBTOnlineConfigAgent {

    public static final String PATH = "/onlineconfig";
    private static final String FILE = "DBTOnlineConfig";

    /**
     * Set as soon as init starts, even when no URL is available or the load later fails, so it
     * only tells that init was called; volatile lets other threads see the change at once.
     */
    private static volatile boolean initialized;

    private static SharedPreferences store(Context ctx) {
        // Always goes through the application context, so any context passed in reaches the same
        // file.
        return ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getInitialized() {
        return initialized;
    }

    public static void init(final Context ctx) {
        initialized = true;
        final String url = NetUtil.serverUrl(PATH);
        // A null URL ends init here; nothing is requested and the values stored earlier stay.
        if (url == null) {
            DBTLogger.LogD("DBTOnlineConfigAgent", "no server set, online parameters not loaded");
            return;
        }
        // The query is built on the calling thread, so the package name, id and channel are read
        // before the background work starts.
        final String query = Uri.parse(url).buildUpon()
                .appendQueryParameter("pkg", ctx.getPackageName())
                .appendQueryParameter("appkey", UnionIdUtils.getDbtId(ctx))
                .appendQueryParameter("chnl", ChannelUtil.instance().getAppChannel())
                .build().toString();
        UserApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request runs off the calling thread; the answer goes straight to load, which
                // ignores a null body.
                load(ctx, NetUtil.get(query));
            }
        });
    }

    private static void load(Context ctx, String body) {
        // Nothing arrived, so the stored values are kept as they are.
        if (body == null) {
            return;
        }
        try {
            // Throws when the body is not a JSON object; the catch below turns that into a log
            // line and leaves the store unchanged.
            JsonObject params = JsonParser.parseString(body).getAsJsonObject();
            SharedPreferences.Editor editor = store(ctx).edit();
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                // Strings and numbers are kept as their text, e.g. 5 becomes "5"; arrays, objects
                // and JSON null are kept as their JSON text. Names missing from this response keep
                // their older values, since the store is never cleared.
                editor.putString(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            // All names of one response go in one apply, which writes to disk in the background.
            editor.apply();
            DBTLogger.LogD("DBTOnlineConfigAgent", "online parameters loaded: " + params.size());
        } catch (RuntimeException e) {
            DBTLogger.LogE("DBTOnlineConfigAgent", "bad online parameters: " + e);
        }
    }

    public static String getConfigParams(String key) {
        return store(UserAppHelper.curApp()).getString(key, "");
    }
}
