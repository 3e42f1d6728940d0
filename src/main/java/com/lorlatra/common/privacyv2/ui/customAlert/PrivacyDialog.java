/*
 * Privacy prompt dialog that picks a portrait or landscape layout, wires its confirm and cancel
 * buttons to the action listener and scales its views to the screen. Inflation, view lookup and
 * scaling all run inside the base constructor through inflateView, so the view fields are filled
 * before this constructor's body reads titleView. The scale ratio comes from the screen size in
 * dp, capped at 500, and each listed view is scaled once.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.privacy.dialog.AnimationUtil;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.util.ViewScaler;

public class PrivacyDialog extends InflatedAlertDialog {
    /**
     * Codes passed to itemClick as actionId; the buttons here send ACTION_CONFIRM and
     * ACTION_CANCEL.
     */
    public static int ACTION_BACK = 1000;
    public static int ACTION_NEUTRAL = 1001;
    public static int ACTION_CONFIRM = 1002;
    public static int ACTION_CANCEL = 1003;
    public static int ACTION_EXTRA = 1004;
    /**
     * Shared by all instances; it holds the ratio from the latest adjustScale, and is 1 before
     * any.
     */
    private static float scale = 1;
    /**
     * Portrait height-to-width ratio, in dp, below which the subtitle loses its top margin.
     */
    public static float ratioThreshold = 1.62f;


    /**
     * Filled by inflateView during the super constructor; none has an initializer, since one would
     * reset the field to null once super returns.
     */
    protected TextView titleView;
    protected TextView subTitleView;
    protected Button confirmButton,cancelButton;
    protected TextView countDownView;
    protected TextView bottomTipsView;
    protected TextView bottomTip1;
    protected TextView bottomTip2;
    protected TextView bottomTip3;
    protected TextView bottomTip4;
    protected TextView bottomTip5;
    protected TextView bottomTip6;
    protected LinearLayout banhaoMetaArea;
    protected ConstraintLayout contentLayout;
    protected RelativeLayout fatherLayout;
    protected LinearLayout banhaoArea3;
    protected LinearLayout banhaoArea2;
    protected LinearLayout banhaoAreaLandscape;
    protected LinearLayout banhaoAreaLandscape2;
    protected View spaceView;
    protected ImageView imageView ;
    protected FrameLayout contentFrame;
    protected FrameLayout topFrame;
    protected ImageView shilingImage;

    public PrivacyDialog(Context context, ActionListener listener) {
        super(context, listener);
        // In landscape only, the title's bottom margin is set to 10 dp after scaling, so the ratio
        // does not apply to it.
        if (!isPortrait()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.bottomMargin = dpToPx(getActivity(), 10);
            titleView.setLayoutParams(params);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, plus 0.5 gives 26.75, cast to
     * 26.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    protected void scaleViews(float ratio, View... views) {
        ViewScaler.scaleViews(ratio, views);
    }


    /**
     * Read by the base constructor before this constructor's body runs, so overrides of
     * isDismissAllowed must not rely on state set there.
     */
    @Override
    protected boolean isCancelableOnBack() {
        return isDismissAllowed();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {

        return isDismissAllowed();
    }

    public void dismissDialog() {
        super.dismissDialog();

    }

    @Override
    protected AlertConfig createConfig() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public View inflateView(Context context) {
        View view = super.inflateView(context);

        // Each lookup must find its view, because the listeners and scaling below dereference them
        // without null checks.
        contentLayout = view.findViewById(R.id.contentV);
        fatherLayout = view.findViewById(R.id.fatherView);
        contentFrame = view.findViewById(R.id.contentFrameView);
        titleView = contentLayout.findViewById(R.id.title);
        subTitleView = contentLayout.findViewById(R.id.subTitle);
        confirmButton = contentLayout.findViewById(R.id.confirmBtn);
        cancelButton = contentLayout.findViewById(R.id.cancelBtn);
        spaceView = contentLayout.findViewById(R.id.space_view);
        countDownView = contentLayout.findViewById(R.id.count_down_tv);
        topFrame = contentLayout.findViewById(R.id.topFrameView);
        shilingImage = fatherLayout.findViewById(R.id.shilingArea);
        bottomTipsView = contentLayout.findViewById(R.id.bottomTips);
        imageView = contentLayout.findViewById(R.id.imageV);


        banhaoMetaArea = fatherLayout.findViewById(R.id.banhao_meta_area);
        bottomTip1 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_1);
        bottomTip2 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_2);
        bottomTip3 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_3);
        bottomTip4 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_4);
        bottomTip5 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_5);
        bottomTip6 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_6);

        LinearLayout banhaoArea = fatherLayout.findViewById(R.id.banhao_area);
        banhaoArea2 = fatherLayout.findViewById(R.id.banhao_area2);
        // banhao_area3 is looked up only in the portrait layout.
        if (isPortrait()){
            banhaoArea3 = fatherLayout.findViewById(R.id.banhao_area3);

        }


        // Clicks pass the button's view ID and an action code to onActionClick.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v, ACTION_CONFIRM);

            }
        });

        AnimationUtil.applyPressAnimation(getActivity(),confirmButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v, ACTION_CANCEL);
            }
        });

        AnimationUtil.applyPressAnimation(getActivity(),cancelButton);

        // Runs before adjustScale, so sizes a subclass sets here on the listed views are then
        // multiplied by the ratio.
        onInitExtra();

        // Runs once per dialog; ViewScaler multiplies current values, so a second call would
        // compound.
        adjustScale(view);
        return view;
    }


    @Override
    protected void onSetup() {
        super.onSetup();
    }

    @Override
    protected int getLayoutId() {
        // The layout follows the orientation at the time the dialog is built.
        if (isPortrait()) {
            return R.layout.privacyv2_page_main;
        } else {
            return R.layout.privacyv2_page_main_l;
        }

    }

    /**
     * Scales a fixed list of views by factor; landscape adds the two landscape banhao areas and
     * lll.
     */
    protected void adjustLayout(float factor, View home) {
        if (isPortrait()){
            int screenWidth = getScreenWidthDp(getActivity());
            int screenHeight = getScreenHeightDp(getActivity());
            float ratio = (float) (screenHeight*1.0 / screenWidth);
            // Example: 400 x 640 dp gives 1.6, below 1.62, so the margin becomes 0; 411 x 731
            // gives about 1.78 and keeps it.
            if (ratio < ratioThreshold){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subTitleView.getLayoutParams();
                layoutParams.topMargin =0;
                subTitleView.setLayoutParams(layoutParams);
            }
        }


        LinearLayout contentVL = home.findViewById(R.id.contentV_L);
        ImageView imageV = home.findViewById(R.id.imageV);
        LinearLayout titleLL = home.findViewById(R.id.titleLL);
        LinearLayout bottomL = home.findViewById(R.id.bottom_l);


        if (!isPortrait()){
            banhaoAreaLandscape = fatherLayout.findViewById(R.id.banhao_area_landscape);
            banhaoAreaLandscape2 = fatherLayout.findViewById(R.id.banhao_area_landscape2);
            scaleViews(factor,banhaoAreaLandscape,banhaoAreaLandscape2);
        }


        // This is the only view scaled with scaleLayout true, so its RelativeLayout margins scale
        // too.
        ViewScaler.scaleView(factor,shilingImage,true);
        scaleViews(factor, contentVL, imageV, titleLL,titleView, subTitleView,bottomTipsView,bottomL,cancelButton, confirmButton, banhaoMetaArea, bottomTip1, bottomTip2, bottomTip3, bottomTip4, bottomTip5, bottomTip6,contentFrame);


        if (!isPortrait()){
            LinearLayout linearLayout = home.findViewById(R.id.lll);
            scaleViews(factor,linearLayout);
        }

    }

    /**
     * Dismisses only when itemClick returns true; viewDismiss is then reported once, through the
     * dismiss listener.
     */
    void onActionClick(View v, int action) {
        if (listener.itemClick(v.getId(), action)) {
            dismissDialog();
        }
    }

    protected void onInitExtra() {
    }

    protected float getScale() {
        return scale;
    }

    /**
     * Divides pixels by density and rounds: 2400 px at density 2.75 is 872.7, giving 873.
     */
    protected int getScreenHeightDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = (int) (displayMetrics.heightPixels / displayMetrics.density + 0.5f);
        return height;
    }

    protected int getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels / displayMetrics.density + 0.5f);
        return width;
    }

    /**
     * Default false, so neither back nor an outside touch cancels the dialog; subclasses may
     * override.
     */
    protected boolean isDismissAllowed() {
        return false;
    }

    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Portrait uses the width in dp, capped at 500, divided by 411 and multiplied by 0.895, so 360
     * dp gives about 0.784 and anything over 500 about 1.089. Landscape uses the height in dp,
     * capped at 500, divided by 411, so 411 dp gives 1.0.
     */
    protected void adjustScale(View home) {
        float ratio; //scale
        if (isPortrait()) {
            int width = getScreenWidthDp(getActivity());

            width = width > 500 ? 500 : width;
            ratio = (float) (width * 1.0 / 411 * 0.895);

        } else {  // landscape
            int height = getScreenHeightDp(getActivity());
            height = height > 500 ? 500 : height;
            ratio = (float) (height * 1.0 / 411);

        }


        adjustLayout(ratio, home);

        // Stored after adjustLayout, so getScale returns the previous ratio, or 1, while scaling
        // runs.
        scale = ratio;
    }

}
