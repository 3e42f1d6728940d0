/*
 * Static helpers: two turn one side of the current display from pixels into dp, and the third
 * hands buttons on to AnimationUtil.
 */
package app.dialog.scale;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.Button;

import app.privacy.dialog.AnimationUtil;

/**
 * Screen sizes in dp that the scalable pages divide by their design size, and the buttons' press
 * animation.
 */
public class ScaleHelper {

    /**
     * The screen width in dp, the side a portrait page is designed against.
     */
    public static float getPortraitSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: 1080 pixels at density 3.0 give 360 dp. widthPixels follows the current
        // orientation.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * The screen height in dp, the side a landscape page is designed against.
     */
    public static float getLandscapeSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }

    public static void setupButtons(Activity activity, Button... buttons) {
        // Varargs, so any number of buttons, or none, can be passed.
        AnimationUtil.applyPressAnimation(activity, buttons);
    }
}
