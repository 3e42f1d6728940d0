/*
 * Builds a consent dialog on top of PrivacyPage. createView takes the view from
 * PrivacyPage.createView, binds the title, content, background box and two buttons, and wires
 * their taps. Content is HTML: parseHtml turns it into spans and swaps each link for a span that
 * hands the URL to a LinkClickListener instead of opening it. Button taps go through
 * onButtonClick, where the item listener decides whether the dialog closes. Subclasses supply the
 * layout, cancel rules and box size, and applyLayoutSize then sizes the box and scales padding and
 * text to its height.
 */
package privacy.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.privacy.dialog.AnimationUtil;
import app.privacy.dialog.PrivacyDialog.Dimensions;
import app.privacy.dialog.PrivacyPage;
import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.util.ClickThrottle;

public class PrivacyDialog extends PrivacyPage {
    protected TextView contentText;
    protected TextView titleText;
    protected LinearLayout background;
    protected Button confirmButton;
    protected TextView notAllowButton;

    /**
     * Dialog height in dp divided by the reference size, set by scaleLayout and passed to
     * scaleViews.
     */
    private double scale;
    /**
     * Height of the background box in pixels, written by applyLayoutSize and onSizeChanged.
     */
    protected int dialogHeight;
    /**
     * Box size, filled lazily and cached by subclasses in createSize.
     */
    protected Dimensions size;

    /**
     * Receives the URL of a tapped content link; when null, link taps do nothing.
     */
    private LinkClickListener linkListener;

    /**
     * Lets the host handle link taps itself, since the URL is never opened by the dialog.
     */
    public interface LinkClickListener {
        public void onLinkClick(String url);
    }

    /**
     * These three are meant to be overridden; the base versions throw AbstractMethodError when
     * called.
     */
    protected boolean isCanceledOnTouchOutside() {
        throw new AbstractMethodError();
    }

    protected boolean isCancelable() {
        throw new AbstractMethodError();
    }

    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

    /**
     * Short form with title, subtitle and extra passed as null, so the defaults apply to them.
     */
    public PrivacyDialog(Context activity, ItemListener listener,LinkClickListener linkListener , String msg) {
        this(activity,listener,linkListener, null, null, msg, null);
    }

    public  PrivacyDialog(Context activity, ItemListener listener, LinkClickListener linkListener, String title, String subtitle, String msg, String extra) {
        super(activity, listener);

        // Each null argument falls back to a default; msg then goes to setContent.
        if (title == null) {title = defaultTitle();}
        if (subtitle == null) {subtitle = this.defaultSubtitle();}
        if (msg == null) {msg = this.defaultContent();}
        if (extra == null) {extra = this.defaultExtra();}

        this.linkListener = linkListener;
        // setContent writes to contentText, so the views must already be bound when the
        // constructor gets here.
        setContent(msg);
        dialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
    }

    /**
     * Centred red HTML heading used when no title is given.
     */
    private String defaultTitle() {
        StringBuilder result = new StringBuilder();
        result.append("<h4 style=\"text-align:center;color:red\">").append("温馨提示").append("</h4>");
        return result.toString();
    }

    private String defaultSubtitle() {
        return "";
    }

    private String defaultContent() {
        StringBuilder result = new StringBuilder();
        result.append("");
        return result.toString();
    }

    private String defaultExtra() {
        return "";
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 350 dp gives 350 * 2.75 + 0.5 = 963.0, so 963.
     */
    public static int dpToPx(Context c, float dp) {
        float d = c.getResources().getDisplayMetrics().density;
        return (int)(dp * d + .5f);
    }

    // Routes link taps to the link listener instead of opening the URL.
    private void replaceUrlSpan(SpannableStringBuilder span, final URLSpan urlSpan) {
        // The link's range and flags are kept so the new span covers exactly the same text with
        // the same behaviour at its edges.
        int start = span.getSpanStart(urlSpan);
        int end = span.getSpanEnd(urlSpan);
        int flags = span.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View widget) {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }

                if (linkListener != null) {
                    linkListener.onLinkClick(urlSpan.getURL());
                }
            }
        };
        // The URLSpan must go, or LinkMovementMethod could still open the URL through it.
        span.removeSpan(urlSpan);
        span.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * The factor is the height in dp over a reference of 254 dp in portrait and 271 dp otherwise;
     * a 300 px height at density 2 is 150 dp, giving 150 / 254 ≈ 0.59 in portrait.
     */
    private void scaleLayout(int height) {
        int standardW;
        if (this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            standardW = 254;
        } else {
            standardW = 271;
        }

        int standardH = standardW;

        this.scale = (double)pxToDp(this.getActivity(), height) * 1.0 / (double)standardH;
        this.scaleViews((float)this.scale);
    }

    /**
     * Rounds to the nearest dp: 963 px at density 2.75 is 350.18, plus 0.5, cast down to 350.
     */
    public static int pxToDp(Context c, float px) {
        float d = c.getResources().getDisplayMetrics().density;
        return (int)(px / d + .5f);
    }

    /**
     * Subclasses must override this; the base `throw null` raises a NullPointerException.
     */
    protected Dimensions createSize() {
        throw null;
    }

    /**
     * Does nothing without an activity. The background's layout params must be RelativeLayout
     * params, or the cast fails.
     */
    protected void applyLayoutSize() {
        if (this.getActivity() != null) {
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)this.background.getLayoutParams();
            // PrivacyQuitDialog caches its result in size, so both calls return the same object
            // there.
            params.width = this.createSize().getWidth();
            params.height = this.createSize().getHeight();
            this.background.setLayoutParams(params);
            ViewGroup.LayoutParams contentParams = this.contentText.getLayoutParams();
            // Content text takes 84.16% of the box width; a 960 px box gives (int) 807.9 = 807 px.
            contentParams.width = (int)(params.width * 0.8416F);
            this.contentText.setLayoutParams(contentParams);
            this.dialogHeight = params.height;
            // onSizeChanged runs before scaling, so a subclass sees the new size first.
            this.onSizeChanged(params.width, params.height);
            this.scaleLayout(this.dialogHeight);
        }
    }

    /**
     * Full display size in pixels from the resources' metrics, used by subclasses to bound the
     * box.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Uses compact mode from API 24, which separates block elements with single line breaks, and
     * the legacy parser before that; then every URLSpan is replaced.
     */
    private CharSequence parseHtml(String html) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(html);
        }

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spanned);
        // getSpans returns a new array, so replacing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] urlSpans = spanBuilder.getSpans(0, spanned.length(), URLSpan.class);
        int spanCount = urlSpans.length;

        for(int index = 0; index < spanCount; ++index) {
            URLSpan span = urlSpans[index];
            this.replaceUrlSpan(spanBuilder, span);
        }

        return spanBuilder;
    }

    void setContent(String content) {
        contentText.setText(this.parseHtml(content));
        // A link movement method is needed for ClickableSpans in a TextView to receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * A tap on the root view, outside the box, closes the dialog only when
     * isCanceledOnTouchOutside allows it. Confirm reports index 0 and not allow reports index 1.
     */
    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PrivacyDialog.this.isCanceledOnTouchOutside()) {
                    PrivacyDialog.this.dismiss();
                }
            }
        });
        background = view.findViewById(R.id.alertBackground);
        // The empty listener consumes taps on the box so they do not reach the root's dismiss
        // handler.
        background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        contentText = view.findViewById(R.id.contentT);
        titleText = view.findViewById(R.id.titleT);
        confirmButton = view.findViewById(R.id.alert_confirm);
        notAllowButton = view.findViewById(R.id.alert_notAllow);
        ScrollView scrollView = view.findViewById(R.id.scrollV);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are ignored while no item listener is set, which also keeps onButtonClick
                // from calling a null listener.
                if (PrivacyDialog.this.listener != null) {
                    PrivacyDialog.this.onButtonClick(v, 0);
                }

            }
        });
        notAllowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PrivacyDialog.this.listener != null) {
                    PrivacyDialog.this.onButtonClick(v, 1);
                }

            }
        });
        AnimationUtil.applyPressAnimation(context, confirmButton, notAllowButton);
        return view;
    }

    protected void onViewCreated() {
        super.onViewCreated();
    }

    /**
     * Hook for subclasses; the base only records the height.
     */
    protected void onSizeChanged(int w, int h) {
        this.dialogHeight = h;
    }

    /**
     * Multiplies the current padding and text size. Calling it again compounds the scale. The unit
     * is pixels, which matches what getTextSize returns.
     */
    protected void scaleViews(float scale) {
        int paddingLeft = background.getPaddingLeft();
        int paddingRight = background.getPaddingRight();
        int paddingTop = background.getPaddingTop();
        int paddingBottom = background.getPaddingBottom();

        background.setPadding((int) (paddingLeft * scale),(int) (paddingTop * scale),(int) (paddingRight * scale),(int) (paddingBottom * scale));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getTextSize() * scale);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() * scale);
    }

    /**
     * From Lollipop on, the listener is asked after 60 ms: true closes the dialog and false
     * enables the button again. Earlier versions ask at once. new Handler() binds to the calling
     * thread's looper, so this must run on a looper thread such as the main one.
     */
    void onButtonClick(final View v, final int index) {
        final PrivacyDialog self = this;
        if (AnimationUtil.isLollipopOrLater()) {
            // Disabled during the delay so repeat taps cannot queue a second call.
            v.setEnabled(false);
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    if (self.listener.itemClick(v.getId(), index)) {
                        self.dismiss();
                    } else {
                        v.setEnabled(true);
                    }

                }
            }, 60L);
        } else if (self.listener.itemClick(v.getId(), index)) {
            self.dismiss();
        }

    }
}
