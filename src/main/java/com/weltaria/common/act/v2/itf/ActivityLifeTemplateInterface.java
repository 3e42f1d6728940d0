/*
 * Declares input, resource and content-view hooks a host activity forwards to its template. The
 * boolean hooks answer whether the event was consumed; an implementation can return the listener's
 * result to keep the host's default, or its own value. The one-argument dispatch forms and
 * setContentView carry no listener, so the template decides alone.
 */
package com.weltaria.common.act.v2.itf;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Input, resources and content view, forwarded by the host; the two-argument forms take the
 * host's own call of the same method.
 */
public interface ActivityLifeTemplateInterface {
    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> call);

    boolean dispatchTouchEvent(MotionEvent event);

    boolean dispatchTouchEvent(MotionEvent event, NotifyCallListener<Boolean> call);

    boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> call);

    boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> call);

    boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> call);

    boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> call);

    Resources getResources(NotifyCallListener<Resources> call);

    void setContentView(int layoutResID);

    void setContentView(View view);
}
