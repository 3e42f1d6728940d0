/*
 * Works in two steps. showFeedback builds an AlertDialog around a plain EditText, and its send
 * button hands the trimmed text to send. send answers empty text or an unset server with a toast
 * and no request. Otherwise it builds the JSON body on the calling thread, posts it from UserApp's
 * thread pool and toasts the result from there.
 */
package com.common.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's feedback: a dialog with one text field; its text goes to the game's feedback
 * server (path /feedback) as JSON with the game and device it comes from.
 */
public class FeedbackAPI {
    public static final String PATH = "/feedback";
    private static final String TAG = "FeedbackAPI";

    public static void showFeedback(final Context context) {
        // Final so the click listener can read its text when the button is pressed.
        final EditText input = new EditText(context);
        input.setHint(R.string.feedback_hint);
        input.setMinLines(3);
        new AlertDialog.Builder(context)
                .setTitle(R.string.feedback_title)
                .setView(input)
                .setPositiveButton(R.string.feedback_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Text that is only spaces trims to empty and is refused in send.
                        send(context, input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.feedback_cancel, null)
                .show();
    }

    private static void send(final Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.getInstances().showToastInThread(context, context.getString(R.string.feedback_empty), false);
            return;
        }
        final String url = NetUtil.serverUrl(PATH);
        // Checked before any other work, so nothing is queued without a server.
        if (url == null) {
            DBTLogger.LogD(TAG, "no server set, feedback not sent");
            ToastUtils.getInstances().showToastInThread(context, context.getString(R.string.feedback_failed), false);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("content", content);
        body.put("pkg", context.getPackageName());
        body.put("version", UserAppHelper.getVersionName(context));
        body.put("channel", UserApp.getUmengChannel());
        body.put("dbtId", UnionIdUtils.getDbtId(context));
        body.put("model", Build.MODEL);
        // Serialised here, so the worker thread only makes the network call.
        final String json = new Gson().toJson(body);
        // The post runs off the calling thread, which is the dialog's UI thread when it starts
        // from the button.
        UserApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Counts as sent whenever NetUtil.post returns anything other than null.
                boolean sent = NetUtil.post(url, "application/json", json) != null;
                DBTLogger.LogD(TAG, "feedback sent:" + sent);
                // Called from the pool thread, for both success and failure.
                ToastUtils.getInstances().showToastInThread(context,
                        context.getString(sent ? R.string.feedback_sent : R.string.feedback_failed), false);
            }
        });
    }
}
