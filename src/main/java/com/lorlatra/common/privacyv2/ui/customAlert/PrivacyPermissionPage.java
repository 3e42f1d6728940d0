/*
 * Builds a privacy consent page. onInitExtra inflates the portrait or landscape content layout and
 * sets the title, the HTML subtitle and the buttons; the constructor then fills the permission
 * rows and up to six bottom tip lines and sets up the age-rating image. Links in HTML text become
 * ClickableSpans that send ACTION_BACK for privacy URLs and ACTION_NEUTRAL otherwise through
 * onActionClick. The cancel action opens a quit confirmation instead of reaching the base class.
 * Tapping the age image calls onAgeAlertShown and onAgeAlertDismissed around the age alert;
 * subclasses override these hooks, and ageAlertShowing tracks whether the alert is open.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.util.ClickThrottle;
import com.lorlatra.common.privacyv2.util.PrivacyFlags;
import com.weltaria.common.eligibleage.EligibleAgeAlert;
import com.weltaria.common.eligibleage.EligibleAgeHelper;

import app.privacy.dialog.AnimationUtil;
import app.privacy.dialog.PrivacyPage;
import privacy.dialog.PrivacyQuitDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Privacy page with a permission list and bottom tip lines.
 */

public class PrivacyPermissionPage extends PrivacyDialog {

    /**
     * Looked up in onInitExtra; bindTexts and adjustLayout need it to be set before they run. It
     * receives one inflated row per PermissionItem.
     */
    protected LinearLayout permissionGroup;
    private TextView permissionTitle;
    private List<String> textLines;
    /**
     * True from the age-image tap until the age alert reports its dismissal; subclasses read it so
     * they do not resume work while the alert is open.
     */
    protected boolean ageAlertShowing = false;
    private List<PermissionItem> permissionItems;



    /**
     * bottomTips is stored before bindTexts runs, because bindTexts reads it through textLines.
     */
    public PrivacyPermissionPage(Context activity, boolean cancelable, int tagId, List<String> bottomTips, List<PermissionItem> items, InflatedAlertDialog.ActionListener listener) {
        super(activity, listener);
        this.textLines = bottomTips;

        bindTexts(items);

        if (PrivacyFlags.enabled) {
            shilingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hook runs before the flag is set, and on dismiss before it is cleared,
                    // so an override still sees the previous value.
                    onAgeAlertShown();
                    ageAlertShowing = true;
                    EligibleAgeHelper.showEligibleAgeAlert(getActivity(), new EligibleAgeAlert.OnEligibleDismissListener() {
                        @Override
                        public void onEligibleDismiss() {
                            onAgeAlertDismissed();
                            ageAlertShowing = false;
                        }
                    });
                }
            });
            AnimationUtil.applyPressAnimation(getActivity(), shilingImage);
            // Only tags 8, 12 and 16 have a picture. Any other tag hides the image with INVISIBLE,
            // which keeps its space in the layout.
            if (tagId == 8) {
                shilingImage.setImageResource(R.mipmap.privacy_common_img_age08);
            } else if (tagId == 12) {
                shilingImage.setImageResource(R.mipmap.privacy_common_img_age12);
            } else if (tagId == 16) {
                shilingImage.setImageResource(R.mipmap.privacy_common_img_age16);
            } else {
                shilingImage.setVisibility(View.INVISIBLE);
            }
        } else {
            // With the flag off, the age image and the bottom tips are hidden while keeping their
            // space, and the meta area is removed entirely.
            shilingImage.setVisibility(View.INVISIBLE);
            banhaoMetaArea.setVisibility(View.GONE);
            bottomTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lays a ClickableSpan over the exact range and flags of an existing URLSpan in place of the
     * URLSpan, so a tap reaches the ClickableSpan. Clicks inside the ClickThrottle window are
     * dropped. A URL containing "privacy" maps to ACTION_BACK and every other link maps to
     * ACTION_NEUTRAL.
     */
    private void bindLinkSpan(SpannableStringBuilder style, URLSpan urlSpan) {
        int start = style.getSpanStart(urlSpan);
        int end = style.getSpanEnd(urlSpan);
        int flags = style.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(ClickThrottle.isRapidClick()){
                    return;
                }
                if(urlSpan.getURL().contains("privacy")){
                    onActionClick(widget, ACTION_BACK);
                }else{
                    onActionClick(widget, ACTION_NEUTRAL);
                }
            }
        };
        style.removeSpan(urlSpan);
        style.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * A null or empty list hides the group with INVISIBLE, so its space stays. Otherwise rows are
     * appended in list order after whatever the group already holds. Each row comes from the
     * portrait or landscape row layout and is scaled by getScale().
     */
    void addPermissionItems() {
        if(permissionItems == null || permissionItems.isEmpty()){
            permissionGroup.setVisibility(View.INVISIBLE);
            return;
        }
        for (PermissionItem permissionItem : permissionItems) {
            View permission = View.inflate(getActivity(), isPortrait() ? R.layout.privacyv2_permission_item_layout : R.layout.privacyv2_permission_item_layout_l, null);
            TextView title = permission.findViewById(R.id.title_item);
            TextView subTitle = permission.findViewById(R.id.subTitle_item);
            View dotImage = permission.findViewById(R.id.image_dot);
            title.setText(permissionItem.getTitle());
            subTitle.setText(permissionItem.getSubTitle());
            scaleViews(getScale(), dotImage, title, subTitle);
            this.permissionGroup.addView(permission);
        }
    }

    /**
     * Parses with compact mode on API 24 and up and with the single-argument form below that. The
     * result is copied into a mutable builder so every URLSpan can be swapped for a click-routing
     * span. The TextView showing it needs LinkMovementMethod for taps to register.
     */
    protected CharSequence formatHtml(String text){
        Spanned from;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            from = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            from = Html.fromHtml(text);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(from);
        URLSpan[] urls = style.getSpans(0, from.length(), URLSpan.class);

        for(URLSpan urlSpan:urls){
            bindLinkSpan(style, urlSpan);
        }
        return style;
    }


    /**
     * Holds the title and subtitle of one permission row; both are set once in the constructor.
     */
    public static class PermissionItem {
        private String title;
        private String subTitle;

        public PermissionItem(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Stores the items and builds their rows first, then lays out the bottom tip lines from
     * textLines.
     */
    void bindTexts(List<PermissionItem> permissionItems){
        this.permissionItems = permissionItems;
        addPermissionItems();
        // With no tip lines the meta area is removed, and the age image's bottom margin becomes
        // 32dp in portrait or 8dp in landscape, multiplied by getScale().
        if (textLines == null || textLines.size() < 1) {
            banhaoMetaArea.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shilingImage.getLayoutParams();
            layoutParams.bottomMargin = (int) (dpToPx(getActivity(), isPortrait() ? 32 : 8) * getScale());
            shilingImage.setLayoutParams(layoutParams);
            if(isPortrait()) {
                LinearLayout.LayoutParams tipsParams = (LinearLayout.LayoutParams) bottomTipsView.getLayoutParams();
                // Integer math that multiplies first: a 10px margin becomes 10 * 18 / 5 = 36px.
                tipsParams.bottomMargin = tipsParams.bottomMargin * 18 / 5;
                bottomTipsView.setLayoutParams(tipsParams);
            }
        } else {
            int tagCount = textLines.size();
            List<TextView> tags = Arrays.asList(bottomTip1, bottomTip2, bottomTip3, bottomTip4, bottomTip5, bottomTip6);
            // Fills at most six TextViews, so lines past the sixth are never shown.
            for (int i = 0, maxLen = Math.min(tagCount, tags.size()); i < maxLen; i++) {
                TextView tag = tags.get(i);
                tag.setText(textLines.get(i));
            }
            // hide the unused rows and center a lone last line
            if (isPortrait()) {
                // Example: three portrait lines fill tips 1 to 3, center tip 3, and hide tip 4 and
                // banhaoArea3; six lines hide nothing.
                if (textLines.size() == 1) {
                    bottomTip1.setGravity(Gravity.CENTER);
                    bottomTip2.setVisibility(View.GONE);
                    banhaoArea2.setVisibility(View.GONE);
                    banhaoArea3.setVisibility(View.GONE);
                } else if (textLines.size() == 2) {
                    banhaoArea2.setVisibility(View.GONE);
                    banhaoArea3.setVisibility(View.GONE);
                } else if (textLines.size() == 3) {
                    bottomTip3.setGravity(Gravity.CENTER);
                    bottomTip4.setVisibility(View.GONE);
                    banhaoArea3.setVisibility(View.GONE);
                } else if (textLines.size() == 4) {
                    banhaoArea3.setVisibility(View.GONE);
                } else if (textLines.size() == 5) {
                    bottomTip5.setGravity(Gravity.CENTER);
                    bottomTip6.setVisibility(View.GONE);
                }
            } else {
                // Landscape hides the parents of tips, which must be LinearLayouts. One line hides
                // the parents of tips 2 and 3 plus banhaoArea2. Four lines center tip 4 and hide
                // the parents of tips 5 and 6. Five or six lines change nothing.
                if (textLines.size() == 1) {
                    bottomTip1.setGravity(Gravity.CENTER);
                    ((LinearLayout)bottomTip2.getParent()).setVisibility(View.GONE);
                    ((LinearLayout)bottomTip3.getParent()).setVisibility(View.GONE);
                    banhaoArea2.setVisibility(View.GONE);
                } else if (textLines.size() == 2) {
                    banhaoArea2.setVisibility(View.GONE);
                } else if (textLines.size() == 3) {
                    banhaoArea2.setVisibility(View.GONE);
                } else if (textLines.size() == 4) {
                    bottomTip4.setGravity(Gravity.CENTER);
                    ((LinearLayout)bottomTip5.getParent()).setVisibility(View.GONE);
                    ((LinearLayout)bottomTip6.getParent()).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called just before the age alert opens; it does nothing here, and subclasses override it.
     */
    public void onAgeAlertShown(){

    }

    /**
     * Called when the age alert reports its dismissal; it does nothing here, and subclasses
     * override it.
     */
    public void onAgeAlertDismissed(){

    }

    /**
     * In portrait, a screen whose height-to-width ratio in dp is below ratioThreshold moves the
     * permission section up by setting its parent's top margin to 5dp. For example, a 400 by 600dp
     * screen gives a ratio of 1.5. After that, the group and its title are scaled by factor.
     */
    @Override
    protected void adjustLayout(float factor, View parent){
        super.adjustLayout(factor, parent);
        if(isPortrait()) {
            int screenWidth = getScreenWidthDp(getActivity());
            int screenHeight = getScreenHeightDp(getActivity());
            double ratio = screenHeight * 1.0 / screenWidth;

            if((float) ratio < ratioThreshold) {
                ViewGroup permissionParent = (ViewGroup) permissionGroup.getParent();
                if (permissionParent != null) {
                    LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) permissionParent.getLayoutParams();
                    parentParams.topMargin = dpToPx(getActivity(), 5);
                    permissionParent.setLayoutParams(parentParams);
                }
            }
        }
        scaleViews(factor, permissionGroup, permissionTitle);
    }

    @Override
    void onActionClick(View view, int action){
        if(action == ACTION_CANCEL){
            new PrivacyQuitDialog(getActivity(), new PrivacyPage.ItemListener() {
                @Override
                public boolean itemClick(int position, int flag) {
                    if(flag == 1){
                        onActionClick(view, ACTION_EXTRA);
                    }
                    return true;
                }

                @Override
                public void viewDismiss() {

                }
            }, new PrivacyQuitDialog.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if(link.contains("privacy")){
                        onActionClick(view, ACTION_BACK);
                    }else{
                        onActionClick(view, ACTION_NEUTRAL);
                    }
                }
            }, "").show();
            return;
        }
        super.onActionClick(view, action);
    }

    @Override
    protected void onInitExtra() {
        super.onInitExtra();
        getActivity().getLayoutInflater().inflate(isPortrait() ? R.layout.privacyv2_page1 : R.layout.privacyv2_page1_l, contentFrame);

        this.permissionGroup = contentLayout.findViewById(R.id.group_l);
        this.permissionTitle = permissionGroup.findViewById(R.id.permission_title);

        titleView.setText(PrivacyFlags.enabled ? R.string.DBT_PrivacyV2_title : R.string.DBT_PrivacyV2_title_APP);
        String content = getActivity().getResources().getString(PrivacyFlags.enabled ? R.string.DBT_PrivacyV2_subtitle : R.string.DBT_PrivacyV2_subtitle_APP);
        subTitleView.setText(formatHtml(content));
        // Without LinkMovementMethod, the ClickableSpans from formatHtml would not receive taps.
        subTitleView.setMovementMethod(LinkMovementMethod.getInstance());

        confirmButton.setText(R.string.DBT_PrivacyV2_start);
        cancelButton.setText(R.string.DBT_PrivacyV2_unagree);
        if(isPortrait()){
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // topFrame's height is the image height plus 14dp, minus half the title
                    // height. For example, if 14dp converts to 42px: 300px + 42px - 120px / 2 =
                    // 282px.
                    int parentHeight = imageView.getHeight() + dpToPx(getActivity(), 14);
                    LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parentHeight - titleView.getHeight() / 2);
                    topFrame.setLayoutParams(parentParams);
                }
            });
        }
    }
}
