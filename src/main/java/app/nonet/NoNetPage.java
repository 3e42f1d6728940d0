/*
 * Shows a page with a settings button and a refresh button, in a portrait or landscape layout.
 * bindViews finds the views and wires clicks, reporting open mode 1 for settings and 2 for refresh
 * to the listener. Afterwards ScalableDialog scales the views by getScale, and dismissal is
 * deferred.
 */
package app.nonet;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdarix.adjh.nearme.gamecenter.R;

import app.dialog.ScalableDialog;
import app.dialog.scale.ScaleHelper;
import app.dialog.scale.ViewScaler;

public class NoNetPage extends ScalableDialog {
    private ImageView noNetImage;
    private TextView titleText;
    private TextView subtitleText;
    private Button settingButton;
    private Button refreshButton;

    public NoNetPage(Context context, ItemListener listener) {

        super(context, listener);
    }


    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.dbtcustom_nonet_page_l : R.layout.dbtcustom_nonet_page_l_l;
    }


    @Override
    public void applyScale(float scale, View rootView) {
        // The parents of the settings button and the image are scaled as well, so their padding,
        // sizes and margins grow along with the children.
        ViewGroup settingLayout = (ViewGroup) settingButton.getParent();
        ViewGroup imageLayout = (ViewGroup) noNetImage.getParent();
        ViewScaler.scaleViews(scale, noNetImage, titleText, subtitleText,
                settingButton, refreshButton, settingLayout, imageLayout);

    }

    @Override
    public float getScale() {
        float scaleValue;
        float baseValue;
        if (isPortrait()) {
            scaleValue = ScaleHelper.getPortraitSize(getActivity());
            baseValue = 393;
        } else {
            scaleValue = ScaleHelper.getLandscapeSize(getActivity());
            baseValue = 377;

        }
        // Divides the helper's size by the base for the orientation: a portrait size of 786 gives
        // 786 / 393 = 2.0.
        return scaleValue / baseValue;
    }

    @Override
    public void dismiss() {
        // Delay the close so the page's exit animation can finish
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NoNetPage.super.dismiss();
            }
        }, 400);
    }

    @Override
    protected void bindViews(View rootView) {

        super.bindViews(rootView);
        noNetImage = rootView.findViewById(R.id.custom_no_net);
        titleText = rootView.findViewById(R.id.text1);
        subtitleText = rootView.findViewById(R.id.text2);
        settingButton = rootView.findViewById(R.id.go_setting);
        refreshButton = rootView.findViewById(R.id.go_refresh);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, 1);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, 2);
            }
        });

        ScaleHelper.setupButtons(getActivity(), settingButton, refreshButton);
    }
}
