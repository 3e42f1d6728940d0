/*
 * Builds the zone map in one call. loadConfig takes the saved server text, or else the asset, and
 * checks it with parse. It then writes appId, cfgVer, chanl_TestAB and the adzTag map into
 * DauAdzManager, and reads each zone object into the class zoneClass picks from its adzType.
 * DAUNetConfig also uses parse to reject a fetched text before keeping it.
 */
package com.jh.configmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ads.config.AdzConfig;
import ads.config.BannerAdzConfig;
import ads.config.InterAdzConfig;
import ads.config.NativeAdzConfig;
import ads.config.SplashAdzConfig;
import ads.config.VideoAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.manager.DauAdzManager;

import gson.config.bean.local.AdzTag;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The zone configs. The config DAUNetConfig last fetched from the servers wins over the one shipped
 * in the assets (LOCAL_CONFIG). Both are JSON: the app-wide values DauAdzManager keeps, and under
 * "adzConfigs" the zones, each read as the AdzConfig subclass of its adzType.
 */
public class ConfigManager implements AdTypes {
    public static final String LOCAL_CONFIG = "dau_config.json";

    private static ConfigManager instance;

    private final Gson gson = new Gson();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The top level of a config file.
     */
    static class DauConfig {
        /**
         * Defaults stay when a key is missing, since Gson builds this class through its no-arg
         * constructor.
         */
        String appId = "";
        String cfgVer = "";
        String chanl_TestAB = "";
        List<AdzTag> adzTag = new ArrayList<>();
        List<JsonObject> adzConfigs = new ArrayList<>();
    }

    /**
     * The zones by adzId, after setting DauAdzManager's app-wide values from the same config; null
     * when there is no config or it does not parse.
     */
    public Map<String, AdzConfig> loadConfig(Context context) {
        String json = DAUNetConfig.getSavedConfig(context);
        // Only a missing saved config falls back to the asset; a saved one that does not parse
        // gives null without trying the asset.
        if (json == null) {
            json = readAsset(context, LOCAL_CONFIG);
        }
        DauConfig config = parse(json);
        if (config == null) {
            return null;
        }
        // DauAdzManager is changed only after a config has parsed.
        DauAdzManager manager = DauAdzManager.getInstance();
        manager.appId = config.appId;
        manager.cfgVer = config.cfgVer;
        manager.chanl_TestAB = config.chanl_TestAB;
        HashMap<Integer, AdzTag> adzMap = new HashMap<>();
        for (AdzTag tag : config.adzTag) {
            // Keyed by rotaId; with a duplicate rotaId, the later tag wins.
            adzMap.put(tag.rotaId, tag);
        }
        manager.adzMap = adzMap;

        Map<String, AdzConfig> zones = new HashMap<>();
        for (JsonObject zone : config.adzConfigs) {
            // A zone with no adzType, or an unknown one, is read as a plain AdzConfig.
            AdzConfig adzConfig = gson.fromJson(zone, zoneClass(zone.has("adzType") ? zone.get("adzType").getAsInt() : -1));
            // A repeated adzId keeps the last zone.
            zones.put(adzConfig.adzId, adzConfig);
        }
        return zones;
    }

    /**
     * Null for text that is not a config file.
     */
    DauConfig parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            DauConfig config = gson.fromJson(json, DauConfig.class);
            // An explicit JSON null overwrites the empty list defaults, so it is turned away here
            // rather than failing later in the loops.
            if (config == null || config.adzConfigs == null || config.adzTag == null) {
                return null;
            }
            return config;
        } catch (RuntimeException e) {
            AdDebugHelper.LogDForConfig("config does not parse: " + e);
            return null;
        }
    }

    private static Class<? extends AdzConfig> zoneClass(int adzType) {
        switch (adzType) {
            case ADS_TYPE_BANNER:
                return BannerAdzConfig.class;
            case ADS_TYPE_INTERS:
                return InterAdzConfig.class;
            case ADS_TYPE_SPLASH:
                return SplashAdzConfig.class;
            case ADS_TYPE_NATIVE:
                return NativeAdzConfig.class;
            case ADS_TYPE_VIDEO:
                return VideoAdzConfig.class;
            default:
                return AdzConfig.class;
        }
    }

    private static String readAsset(Context context, String name) {
        // try-with-resources closes the stream on both paths; any failure, such as a missing
        // asset, gives null.
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AdDebugHelper.LogDForConfig("no local config " + name + ": " + e);
            return null;
        }
    }
}
