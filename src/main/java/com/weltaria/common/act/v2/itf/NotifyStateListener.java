/*
 * The template calls these on its host; the two onContentViewSet forms mirror setContentView's
 * layout-id and View overloads.
 */
package com.weltaria.common.act.v2.itf;

import android.view.View;

/**
 * The host's side of what the template asks of its activity: setting the content view and
 * passing on a push action.
 */
public interface NotifyStateListener {
    void onContentViewSet(int layoutResID);

    void onContentViewSet(View view);

    void onStatePush();
}
