/*
 * Gives views a press animation from an animator resource, on API 21 and later only; on older
 * versions the views are left unchanged.
 */
package app.privacy.dialog;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.lorlatra.common.privacyv2.R;

/**
 * 动画工具
 */
public class AnimationUtil {

    /**
     * 添加按钮按下动画
     *
     * @param context 上下文
     * @param views   按钮View
     */
    public static void applyPressAnimation(Context context, View... views) {
        if (isLollipopOrLater()) {
            for (View view : views) {
                // A new animator is loaded for each view, so no two views share one instance.
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.privacy_btn_pressed_animator));
            }
        }
    }
    // StateListAnimator 要求 API 21（Lollipop）及以上
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
