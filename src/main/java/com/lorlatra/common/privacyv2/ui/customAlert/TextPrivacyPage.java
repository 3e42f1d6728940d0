/*
 * A permission page whose subtitle is caller-supplied HTML, with its links routed through the same
 * click handling as the base subtitle.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;

import java.util.List;

public class TextPrivacyPage extends PrivacyPermissionPage {


    public TextPrivacyPage(Context activity, boolean cancelable, int tagId, String subtitle, List<String> bottomTips, List<PrivacyPermissionPage.PermissionItem> permissionItems, InflatedAlertDialog.ActionListener listener) {
        super(activity, cancelable, tagId, bottomTips, permissionItems, listener);
        // The base class hides an empty list with INVISIBLE; GONE here also frees the space it
        // took.
        if(permissionItems == null || permissionItems.size() == 0) {
            permissionGroup.setVisibility(View.GONE);
        }
        // Replaces the subtitle set during base construction.
        this.subTitleView.setText(formatHtml(subtitle));
        this.subTitleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onInitExtra() {
        super.onInitExtra();
    }


}
