/*
 * Lets an Activity hand its lifecycle, input and system callbacks to a template object, and gives
 * that template the Activity's context methods. Each overload that takes a NotifyCallListener
 * saves the listener in its own field and then calls the overload without it, so a subclass can
 * override the simpler form and reach the listener through super. Context calls such as getWindow
 * or getResources go to whatever Activity ActManager returns at the time of the call. Content-view
 * changes and push actions go out through the NotifyStateListener given to setNotifyState.
 */
package com.weltaria.common.act.v2.template;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.ActivityLifeCircleInterface;
import com.weltaria.common.act.v2.itf.ActivityLifeTemplateInterface;
import com.weltaria.common.act.v2.itf.CustomInterface;
import com.weltaria.common.act.v2.itf.NotifyCallListener;
import com.weltaria.common.act.v2.itf.NotifyStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * A subclass supplies its screen by overriding setContentView() and lifecycle hooks such as
 * onStartRun, calling super so that each host callback still runs.
 */
public abstract class BaseTemplate implements ActivityLifeCircleInterface,
        ActivityLifeTemplateInterface,CustomInterface {

    /**
     * Stays null until initBaseActivityHelper runs, which onCreate reaches through initControls,
     * so getBaseHelper returns null before that.
     */
    protected BaseActivityHelper baseHelper = null;
    /**
     * Receives content-view and push notifications, so it must be set through setNotifyState
     * before onCreate, or before any setContentView or notifyPushAction call.
     */
    private NotifyStateListener mStateListener;

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAct().addContentView(view, params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event is not looked at here; the result is whatever the listener saved by the
        // two-argument overload returns, so that overload must have run first.
        return dispatchKeyEventCall.onCall();
    }


    private NotifyCallListener<Boolean> dispatchKeyEventCall;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> call) {
        // The listener is saved before delegating so that a subclass override of
        // dispatchKeyEvent(KeyEvent) that calls super still reaches it.
        dispatchKeyEventCall = call;
        return dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return dispatchTouchEventCall.onCall();
    }

    private NotifyCallListener<Boolean> dispatchTouchEventCall;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event, NotifyCallListener<Boolean> call) {
        dispatchTouchEventCall = call;

        return dispatchTouchEvent(event);
    }

    public View findViewById(int id) {
        return getAct().findViewById(id);
    }


    public void finish() {
        getAct().finish();
    }

    @Override
    public void finishAct() {
        finish();
    }

    /**
     * Resolved on every call rather than cached, so each wrapper below acts on the Activity
     * ActManager holds at that moment.
     */
    public Activity getAct(){
        return ActManager.getInstance().getAct();
    }

    public ApplicationInfo getApplicationInfo() {
        return getAct().getApplicationInfo();
    }


    public AssetManager getAssets() {
        return getAct().getAssets();
    }

    @Override
    public BaseActivityHelper getBaseHelper() {
        return baseHelper;
    }

    public File getFilesDir() {
        return getAct().getFilesDir();
    }

    public Intent getIntent() {
        return getAct().getIntent();
    }

    public Resources getResources() {
        return getAct().getResources();
    }

    @Override
    public Resources getResources(NotifyCallListener<Resources> call) {
        return null;
    }

    public String getString(int resId) {
        return getAct().getString(resId);
    }


    public Object getSystemService(String name) {
        return getAct().getSystemService(name);
    }


    public Window getWindow() {
        return getAct().getWindow();
    }

    /**
     * Creates a new helper each time it is called and binds it to the current Activity.
     */
    public void initBaseActivityHelper() {
        baseHelper = new BaseActivityHelper();
        baseHelper.init(getAct());
    }

    /**
     * 初始化界面控件
     */
    protected void initControls() {
        // The subclass content-view hook runs before the helper is created, so the helper is
        // initialised against an Activity whose layout is already set.
        setContentView();
        initBaseActivityHelper();
    }

    public boolean isFinishing() {
        return getAct().isFinishing();
    }

    public boolean isTaskRoot() {
        return getAct().isTaskRoot();
    }

    protected void notifyPushAction() {
        // Passes a push event to the state listener; it needs setNotifyState to have been called.
        mStateListener.onStatePush();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResultCall.onCall();
    }

    private NotifyCallListener<Object> onActivityResultCall;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, NotifyCallListener<Object> call) {
        onActivityResultCall = call;
        onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        onBackPressedCall.onCall();
    }

    private NotifyCallListener<Object> onBackPressedCall;

    @Override
    public void onBackPressed(NotifyCallListener<Object> call) {
        onBackPressedCall = call;
        onBackPressed();
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        onConfigurationChangedCall.onCall();

    }

    private NotifyCallListener<Object> onConfigurationChangedCall;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig, NotifyCallListener<Object> call) {
        onConfigurationChangedCall = call;
        onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the Activity is being recreated, so saved app info is restored
        // before the host callback and before the controls are built.
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        onCreateCall.onCall();
        // initControls runs after the host's onCreate callback, so the layout is set only after
        // that callback returns.
        initControls();
    }

    private NotifyCallListener<Object> onCreateCall;

    @Override
    public void onCreate(Bundle savedInstanceState, NotifyCallListener<Object> call) {
        onCreateCall = call;
        onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        onDestroyCall.onCall();
    }

    private NotifyCallListener<Object> onDestroyCall;

    @Override
    public void onDestroy(NotifyCallListener<Object> call) {
        onDestroyCall = call;
        onDestroy();
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return onGenericMotionEventCall.onCall();
    }

    private NotifyCallListener<Boolean> onGenericMotionEventCall;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> call) {
        onGenericMotionEventCall = call;

        return onGenericMotionEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyDownCall.onCall();
    }

    private NotifyCallListener<Boolean> onKeyDownCall;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> call) {
        onKeyDownCall = call;

        return onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyUpCall.onCall();
    }

    private NotifyCallListener<Boolean> onKeyUpCall;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> call) {
        onKeyUpCall = call;

        return onKeyUp(keyCode, event);
    }

    public void onLowMemory() {
        onLowMemoryCall.onCall();
    }

    private NotifyCallListener<Object> onLowMemoryCall;

    @Override
    public void onLowMemory(NotifyCallListener<Object> call) {
        onLowMemoryCall = call;
        onLowMemory();
    }

    protected void onNewIntent(Intent intent) {
        onNewIntentCall.onCall();
    }

    private NotifyCallListener<Object> onNewIntentCall;

    @Override
    public void onNewIntent(Intent intent, NotifyCallListener<Object> call) {
        onNewIntentCall = call;
        onNewIntent(intent);
    }

    protected void onPause() {
        onPauseCall.onCall();
        // The host callback runs first, and then the helper gets its pause notice for the same
        // Activity.
        BaseActivityHelper.onPause(getAct());
    }

    private NotifyCallListener<Object> onPauseCall;

    @Override
    public void onPause(NotifyCallListener<Object> call) {
        onPauseCall = call;
        onPause();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        onRequestPermissionsResultCall.onCall();
    }

    private NotifyCallListener<Object> onRequestPermissionsResultCall;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, NotifyCallListener<Object> call) {
        onRequestPermissionsResultCall = call;

        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Guards onStartRun in onResume, so the hook runs on the first resume and is skipped later
     * once the base onStartRun has set the flag.
     */
    protected boolean bStarted = false;

    protected void onRestart() {
        onRestartCall.onCall();
    }

    private NotifyCallListener<Object> onRestartCall;

    @Override
    public void onRestart(NotifyCallListener<Object> call) {
        onRestartCall = call;
        onRestart();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        onRestoreInstanceStateCall.onCall();
        // Unlike onCreate, this restores app info unconditionally, after the host callback has
        // run.
        UserAppHelper.getInstance().restoreAppInfo();
    }

    private NotifyCallListener<Object> onRestoreInstanceStateCall;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, NotifyCallListener<Object> call) {
        onRestoreInstanceStateCall = call;
        onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        // Order on resume: host callback, then the app helper and the Activity helper, then
        // onStartRun only while bStarted is false.
        onResumeCall.onCall();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        // A subclass that overrides onStartRun without calling super leaves bStarted false, so its
        // hook runs on every resume.
        if (!bStarted) {
            onStartRun();
        }
    }

    private NotifyCallListener<Object> onResumeCall;

    @Override
    public void onResume(NotifyCallListener<Object> call) {
        onResumeCall = call;
        onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        onSaveInstanceStateCall.onCall();
    }

    private NotifyCallListener<Object> onSaveInstanceStateCall;

    @Override
    public void onSaveInstanceState(Bundle outState, NotifyCallListener<Object> call) {
        onSaveInstanceStateCall = call;
        onSaveInstanceState(outState);
    }

    public void onStart() {
        onStartCall.onCall();

    }

    private NotifyCallListener<Object> onStartCall;

    @Override
    public void onStart(NotifyCallListener<Object> call) {
        onStartCall = call;
        onStart();
    }

    /**
     * Sets the flag that keeps later resumes from running this hook again.
     */
    @Override
    public void onStartRun() {
        bStarted = true;
    }

    protected void onStop() {
        // App info is saved before the host stop callback, which is the reverse of onPause, where
        // the callback runs first.
        UserAppHelper.getInstance().saveAppInfo();
        onStopCall.onCall();
    }

    private NotifyCallListener<Object> onStopCall;

    @Override
    public void onStop(NotifyCallListener<Object> call) {
        onStopCall = call;
        onStop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returns the listener's result, which is how the host decides whether the touch was
        // consumed.
        return onTouchEventCall.onCall();
    }

    private NotifyCallListener<Boolean> onTouchEventCall;

    @Override
    public boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> call) {
        onTouchEventCall = call;
        return onTouchEvent(event);
    }

    public void onTrimMemory(int level) {
        // The level is not passed on; the listener gets only the fact that the callback happened.
        onTrimMemoryCall.onCall();
    }

    private NotifyCallListener<Object> onTrimMemoryCall;

    @Override
    public void onTrimMemory(int level, NotifyCallListener<Object> call) {
        onTrimMemoryCall = call;
        onTrimMemory(level);

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        onWindowFocusChangedCall.onCall();
    }

    private NotifyCallListener<Object> onWindowFocusChangedCall;

    @Override
    public void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> call) {
        onWindowFocusChangedCall = call;
        onWindowFocusChanged(hasFocus);
    }

    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return getAct().openFileOutput(name, mode);
    }

    public void sendBroadcast(Intent intent) {
        getAct().sendBroadcast(intent);
    }

    /**
     * Empty hook that initControls calls during onCreate; a subclass overrides it and calls
     * setContentView(int) or setContentView(View) to supply its layout.
     */
    public void setContentView() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout id is not inflated here; it is handed to the state listener, which applies
        // it.
        mStateListener.onContentViewSet(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        // As with the id form, the view goes to the state listener, so nothing changes on screen
        // without one.
        mStateListener.onContentViewSet(view);
    }

    /**
     * Replaces any earlier listener; later content-view and push notifications go only to this
     * one.
     */
    public void setNotifyState(NotifyStateListener stateListener) {
        mStateListener = stateListener;
    }

    public void setResult(int resultCode, Intent data) {
        // Acts on the current Activity from ActManager, so the result reaches whichever Activity
        // is current when this is called.
        getAct().setResult(resultCode, data);
    }

    public void setVolumeControlStream(int streamType) {
        getAct().setVolumeControlStream(streamType);
    }

}
