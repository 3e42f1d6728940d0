// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the SDK's entry. init answers on the
// main looper: it succeeds for any app id that is not empty.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed("empty app id");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
