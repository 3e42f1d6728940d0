/*
 * Chooses one of two rating paths on every call by asking PayManager first, so the choice can
 * change while the app runs; act is used only on the feedback path.
 */
package com.weltaria.common.utils;

import android.app.Activity;

import com.common.feedback.FeedbackAPI;
import com.weltaria.ad.PayManager;

/**
 * The player's rating: the store's comment page when the pay manager can open it, else the
 * feedback dialog.
 */
public class UserFeedbackUtils {

    public static void showComment(Activity act) {
        PayManager payManager = PayManager.getInstance();
        if (payManager.canJumpStoreComment()) {
            payManager.jumpStoreComment();
        } else {
            FeedbackAPI.showFeedback(act);
        }
    }
}
