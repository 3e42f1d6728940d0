/*
 * Dialog variant with its own layout and a fixed notice that replaces the given message. It can be
 * closed with back or a tap outside. createView plays a scale animation on the box, sets up the
 * two buttons and then sizes the box. The box size depends on orientation and is computed once and
 * cached.
 */
package privacy.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import app.privacy.dialog.PrivacyDialog.Dimensions;
import com.lorlatra.common.privacyv2.R;

public class PrivacyQuitDialog extends PrivacyDialog {

    protected int getLayoutId () {
        return R.layout.privacyv2_userprivacyquit_l;
    }

    public PrivacyQuitDialog(Context activity, ItemListener listener,  LinkClickListener linkListener, String msg) {
        super(activity, listener, linkListener, msg);
        // Overwrites the msg passed to super, so the caller's text is not shown.
        this.setContent("<font color= #8b8f96>根据相关规定需同意<a href=\\\"http://privacy.html\\\">《隐私政策》</a>和<a href=\\\"http://xieyi.html\\\">《用户协议》</a>我们才能为您服务，我们会保障您的隐私安全；<br/><br/>若您仍然不同意本隐私和协议，很遗憾我们将无法继续为您提供服务。");
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Example at density 3, portrait 1080×2340: width = min(1080 − 120, 1050) = 960 and height =
     * min(2340 − 600, (int) 697.92) = 697. Landscape 2340×1080: height = min(1080 − 420, 1050) =
     * 660 and width = (int)(660 / 0.576) = 1145. The cached size is not recomputed if orientation
     * later changes.
     */
    protected Dimensions createSize() {
        if (this.size == null) {
            int horizontalMargin = this.isPortrait() ? 20 : 70;
            float ratio = this.isPortrait() ? 0.727F : 0.576F;

            int maxWidth = dpToPx(this.getActivity(), 350.0F);
            int width = Math.min(getScreenWidth(this.getActivity()) - dpToPx(this.getActivity(), horizontalMargin) * 2, maxWidth);
            int height;
            if (this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                height = Math.min(getScreenHeight(this.getActivity()) - dpToPx(this.getActivity(), 100.0F) * 2, (int)(width * ratio));
            } else {
                height = Math.min(getScreenHeight(this.getActivity()) - dpToPx(this.getActivity(), horizontalMargin) * 2, maxWidth);
                width = (int)(height / ratio);
            }

            this.size = new Dimensions(width, height);
        }

        return this.size;
    }

    protected boolean isPortrait() {
        return this.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public View createView(Context context) {
        View view = super.createView(context);

        background = view.findViewById(R.id.alertBackground);
        contentText = view.findViewById(R.id.contentT);
        confirmButton = view.findViewById(R.id.alert_confirm);
        notAllowButton = view.findViewById(R.id.alert_notAllow);
        ScrollView scrollView = view.findViewById(R.id.scrollV);

        Animation showAction = AnimationUtils.loadAnimation(context, R.anim.privacyv2_dialog_scale_big);
        // Keeps the box at the animation's end state once it finishes.
        showAction.setFillAfter(true);
        background.startAnimation(showAction);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PrivacyQuitDialog.this.listener != null) {
                    PrivacyQuitDialog.this.onButtonClick(v, 0);
                }

            }
        });
        notAllowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PrivacyQuitDialog.this.listener != null) {
                    PrivacyQuitDialog.this.onButtonClick(v, 1);
                }

            }
        });

        // Sizing needs the bound views, so it runs after them and after the animation starts.
        applyLayoutSize();
        return view;
    }
}
