/*
 * Shows a privacy page without a cancel button that presses confirm by itself after about two
 * seconds. A java.util.Timer ticks every 100ms on its own thread, decrements the tick count and
 * posts message 1 to a main-thread Handler. That Handler refreshes the countdown text and, at
 * zero, fires the confirm action and stops the timer. The countdown pauses and resumes around the
 * age alert, and when an activity whose simple class name is StartAct pauses or resumes, through
 * callbacks registered on the Application. dismissDialog and StartAct's destruction tear these
 * callbacks down.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.util.PrivacyFlags;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;

import app.privacy.dialog.AnimationUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Privacy page that confirms on its own after a countdown.
 */
public class CountdownPrivacyPage extends PrivacyPermissionPage {

    /**
     * startCountDown creates the timer and task together, and stopCountDown cancels them and sets
     * them to null; onActivityResumed treats a null countDownTimer as "no countdown running".
     */
    private TimerTask countDownTask;
    private Timer countDownTimer;
    private Handler uiHandler;
    /**
     * Counts tenths of a second, since the timer ticks every 100ms, so 20 ticks last 2 seconds. It
     * is never reset, so a restarted countdown resumes where it stopped. Set in onInitExtra, which
     * runs inside the super constructor before the countdown starts.
     */
    private int remainingTicks;
    /**
     * Set at the end of the constructor and registered on the Application; only the StartAct
     * destroy callback sets it back to null, and dismissDialog checks for that before
     * unregistering.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * The Context must be an Activity, because it is cast to one to reach the Application. In
     * portrait a fixed picture is shown and centered in topFrame over two layout passes.
     */
    public CountdownPrivacyPage(Context activity, int tagId, List<String> bottomTips, InflatedAlertDialog.ActionListener listener) {
        super(activity, true, tagId, bottomTips, null, listener);
        // This page offers only the confirm action, so the cancel button and the spacer beside it
        // are removed from the layout.
        cancelButton.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
        AnimationUtil.applyPressAnimation(activity, confirmButton);
        if(isPortrait()) {
            imageView.setImageResource(R.mipmap.privacyv2_pic_002);
            // One-shot listener: after the image is first laid out, topFrame gets weight 3 in its
            // LinearLayout parent. A second one-shot listener then waits for topFrame's new size
            // before placing the image.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    topFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            topFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                            // This top margin centers the image vertically in topFrame; for
                            // example, a 600px topFrame and a 400px image give (600 - 400) / 2 =
                            // 100px.
                            imageLayoutParams.setMargins(0, (topFrame.getHeight() - imageView.getHeight()) / 2, 0, 0);
                            imageView.setLayoutParams(imageLayoutParams);
                        }
                    });
                }
            });
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only the activity whose simple class name is StartAct, compared
                // case-insensitively, drives the countdown; events from other activities are
                // ignored.
                String name = activity.getClass().getSimpleName();
                if (name.equalsIgnoreCase("StartAct")) {
                    DBTLogger.LogD("CustomPage11", "onActivityResumed...>" );
                    if (dialog != null && dialog.isShowing()) {
                        // Restarts only when no timer exists and the age alert is closed, because
                        // onAgeAlertDismissed starts the countdown on its own when that alert goes
                        // away.
                        if (countDownTimer == null && !ageAlertShowing) {
                            DBTLogger.LogD("CustomPage11", "onActivityResumed..startCountDown.>" );
                            startCountDown();
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                String name = activity.getClass().getSimpleName();
                if (name.equalsIgnoreCase("StartAct")) {
                    DBTLogger.LogD("CustomPage11", "onActivityPaused...>" );
                    if (dialog != null && dialog.isShowing()) {
                        DBTLogger.LogD("CustomPage11", "onActivityPaused..stopCount.>" );
                        // Pausing StartAct halts the countdown, so the page cannot confirm itself
                        // while that activity is not in the foreground.
                        stopCountDown();
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                String name = activity.getClass().getSimpleName();
                if (name.equalsIgnoreCase("StartAct")) {
                    DBTLogger.LogD("CustomPage11", "onDestroy...>" );
                    if (dialog != null && dialog.isShowing()) {
                        // A dialog still showing when StartAct is destroyed is cancelled and
                        // dropped together with it.
                        dialog.cancel();
                        dialog = null;
                    }
                    // Unregisters itself and clears the field, so a later dismissDialog does not
                    // unregister a second time.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    lifecycleCallbacks = null;
                }
            }
        };
        ((Activity)activity).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }



    /**
     * Shows the remaining time in whole seconds, rounded up: 19 ticks give ceil(1.9) = 2, 10 ticks
     * give 1 and 0 ticks give 0. Negative counts leave the text unchanged. The resource string is
     * used as a format with one integer argument, and only its first character gets the color
     * span.
     */
    private void updateCountText(){
        int leftTicks = remainingTicks;
        if (leftTicks < 0) {
            return;
        }
        int timeSeconds = (int) Math.ceil(leftTicks / 10d);
        DBTLogger.LogD("CustomPage11", "bindCountText  curLeftSeconds...>" + leftTicks + "<value>" + timeSeconds );
        String text = getActivity().getString(R.string.DBT_PrivacyV2_count_content);
        text = String.format(text, timeSeconds);
        SpannableString coloredText = new SpannableString(text);
        coloredText.setSpan(new ForegroundColorSpan(Color.parseColor("#6857b0")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countDownView.setText(coloredText);
    }
    /**
     * Each call builds a new Timer, Handler and TimerTask. The task's first run is immediate, so
     * 20 drops to 19 at once and reaches 0 after 19 more periods of 100ms, about 1.9 seconds.
     */
    private void startCountDown() {
        countDownView.setVisibility(View.VISIBLE);
        countDownTimer = new Timer();
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The zero check comes before the text update, so confirm fires on the tick that
                // reaches zero, the timer stops, and the text then shows 0.
                if (remainingTicks <= 0) {
                    DBTLogger.LogD("CustomPage11", "startCountDown  finish...>" );
                    onActionClick(confirmButton, ACTION_CONFIRM);
                    stopCountDown();
                }
                updateCountText();
            }
        };

        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement runs on the Timer thread; all view work is handed to the main
                // looper through message 1.
                --remainingTicks;
                uiHandler.sendEmptyMessage(1);
            }
        };
        countDownTimer.schedule(countDownTask, 0, 100);
    }

    /**
     * Each part is null-checked, so calling this with no countdown running changes nothing.
     */
    private void stopCountDown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.purge();
            countDownTimer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        // ticks already queued would confirm again at zero
        if (uiHandler != null) {
            uiHandler.removeMessages(1);
        }

    }

    /**
     * Resumes the countdown once the age alert closes; the base class calls this before it clears
     * ageAlertShowing.
     */
    @Override
    public void onAgeAlertDismissed() {
        super.onAgeAlertDismissed();
        startCountDown();
    }

    /**
     * Pauses while the age alert is open, so the page does not confirm itself behind the alert.
     */
    @Override
    public void onAgeAlertShown() {
        super.onAgeAlertShown();
        stopCountDown();
    }

    /**
     * Stopping the timer here keeps a later tick from confirming a page that is already dismissed.
     */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        stopCountDown();
        // null once the StartAct's destroy has released them
        if (lifecycleCallbacks != null) {
            getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    protected void adjustLayout(float factor, View parent){
        super.adjustLayout(factor, parent);
    }

    /**
     * Runs after the base setup, so it overwrites the base title, the HTML subtitle (set here as
     * plain resource text without link spans) and the confirm label. It also hides the permission
     * list and starts the first countdown with 20 ticks.
     */
    @Override
    protected void onInitExtra() {
        super.onInitExtra();

        if (!isPortrait()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subTitleView.getLayoutParams();
            // In landscape the subtitle is pushed down by an extra 20dp on top of the margin the
            // layout already gives it.
            params.topMargin += dpToPx(getActivity(), 20);
            subTitleView.setLayoutParams(params);
        }

        titleView.setText(PrivacyFlags.enabled ? R.string.DBT_PrivacyV2_title : R.string.DBT_PrivacyV2_title_APP);
        subTitleView.setText(PrivacyFlags.enabled ? R.string.DBT_PrivacyV2_11_subtitle : R.string.DBT_PrivacyV2_11_subtitle_APP);
        subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);

        // The label differs depending on whether PrivacyFlags.enabled selects the game wording or
        // the app wording.
        confirmButton.setText(PrivacyFlags.enabled ? "进入游戏" : "进入应用");
        topFrame.setVisibility(View.VISIBLE);
        permissionGroup.setVisibility(View.GONE);
        remainingTicks = 20;
        startCountDown();
        if(!isPortrait()) {
            // In landscape the confirm button gets a fixed 350dp by 50dp size and is centered in
            // its parent.
            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(getActivity(), 350), CommonUtil.dip2px(getActivity(), 50));
            confirmParams.gravity = Gravity.CENTER;
            confirmButton.setLayoutParams(confirmParams);
        }
    }
}
