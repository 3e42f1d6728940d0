/*
 * Runs splash ads by building one adapter per class registered under "splash", constructing each
 * by reflection with the container view and this controller as its SplashAdListener. Click, close,
 * show and success events are forwarded to the SplashListener, and each forward is skipped when no
 * listener is set. The adapter that reports success is stored in the inherited adapter field, and
 * close, back press, pause and resume act on it. show() starts a request with a count of 0.
 * remove() finishes the ad and then drops the container, listener and context references. Two
 * helpers read and write int values in the "TEST_SPLASH" preferences.
 */
package ads.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import ads.adapter.AdsAdapter;
import ads.adapter.SplashAdBase;
import ads.config.AdPlatConfig;
import ads.config.SplashAdzConfig;
import ads.listener.SplashAdListener;
import ads.listener.SplashListener;
import ads.manager.DauAdzManager;

/**
 * 开屏控制器
 */
public class SplashAdController extends RotaBannerAd implements SplashAdListener {
    Context context;

    SplashListener listener;
    /**
     * The view passed to every splash adapter's constructor.
     */
    ViewGroup container;

    public SplashAdController(ViewGroup parent, SplashAdzConfig config, Context context, SplashListener adListener) {
        this.config = config;
        this.context = context;
        this.container = parent;
        this.listener = adListener;
        adapters = DauAdzManager.getInstance().getAdapterClass().get("splash");
        init(context);
    }

    public void close() {
        if (adapter != null) {
            adapter.finish();
        }
    }


    /**
     * Returns 0 when the key was never stored.
     */
    public int getTestPreference(Context context,String key) {

        SharedPreferences
                share = context.getSharedPreferences(
                "TEST_SPLASH", Context.MODE_PRIVATE);

        return share.getInt(key, 0);
    }

    @Override
    protected AdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
        try {
            // Adapter classes need a public constructor taking (ViewGroup, Context,
            // SplashAdzConfig, AdPlatConfig, SplashAdListener), or null is returned.
            SplashAdBase adapter = (SplashAdBase) adapterClass.getConstructor(ViewGroup.class, Context.class, SplashAdzConfig.class, AdPlatConfig.class, SplashAdListener.class)
                    .newInstance(container, context, config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void notifyReceiveAdFailed(String msg) {
        // The listener is null after remove(), so every callback checks it first.
        if (listener == null) {
            return;
        }
        listener.onReceiveAdFailed(msg);
    }

    public boolean onBackPressed() {
        if (adapter != null) {
            // The loaded adapter decides whether it handled the back press; with no loaded ad the
            // result is false and the caller handles it.
            return adapter.onBackPressed();
        }
        return false;
    }

    @Override
    public void onClickAd(SplashAdBase adapter) {
        if (listener == null) {
            return;
        }
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(SplashAdBase adapter) {
        if (listener == null) {
            return;
        }
        listener.onCloseAd();
    }

    @Override
    public void onReceiveAdFailed(SplashAdBase adapter, String error) {
    }

    @Override
    public void onReceiveAdSuccess(SplashAdBase adapter) {
        // Stored before the listener check, so close, back press, pause and resume still reach the
        // ad even when no listener is set.
        this.adapter = adapter;
        if (listener == null) {
            return;
        }
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(SplashAdBase adapter) {
        if (listener == null) {
            return;
        }
        listener.onShowAd();
    }

    public void pause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }
    public void remove() {
        // close() finishes the adapter first, and after the clears below every listener callback
        // returns early.
        close();
        if (container != null) this.container = null;
        if (listener != null) this.listener = null;
        if (context != null) this.context = null;

    }
    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }



    public void setTestPreference(Context context,String key,int value) {

        // commit() writes synchronously; its boolean result is ignored.
        context.getSharedPreferences(
                "TEST_SPLASH", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public void show() {
            startRequestAd();

    }

    public void startRequestAd() {
        // Splash requests always pass 0 as the count.
        super.startRequestAd(0);
    }

}
