/*
 * Drives the privacy consent flow through the PrivacyV2Manager that DBTClient returns, watching
 * the codes its delegate receives. The codes are 1 for agree, 0 for refusal on the quit dialog, -1
 * when nothing needs to be shown, and 12 when the confirm page's countdown ends. showPage asks for
 * the page, runs the main looper through the 500 ms delay before it opens, and takes
 * ShadowDialog's latest dialog. State that the manager keeps between calls, such as the agreed
 * flag and a stored update version, is checked by a second showPrivacy call in the same test.
 * tearDown calls the manager's onDestroy.
 */
package com.lorlatra.common.dbtprivacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.ui.customAlert.InflatedAlertDialog;
import com.lorlatra.common.privacyv2.ui.customAlert.PrivacyPermissionPage;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyV2Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.privacy.dialog.PrivacyPage;
import privacy.dialog.PrivacyQuitDialog;

/**
 * Job 2's pages and job 5's age alert, through the manager the facade gets from DBTClient.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {

    private Activity act;
    private PrivacyV2Manager manager;
    /**
     * Every delegate completion in order. Tests compare the whole list, so an extra or a missing
     * callback fails them.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final PrivacyDelegate delegate = new PrivacyDelegate() {
        @Override
        public void onComplete(int code, String msg) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        manager = DBTClient.getManager(PrivacyV2Manager.class);
    }

    @After
    public void tearDown() {
        manager.onDestroy();
    }

    /** Shows the startup page and returns its dialog (it opens 500 ms after the call). */
    private Dialog showPage() {
        manager.showPrivacy(act, delegate);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog page = ShadowDialog.getLatestDialog();
        assertNotNull(page);
        assertTrue(page.isShowing());
        return page;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps the link with the given text, as LinkMovementMethod does: its first clickable span. */
    public static void tapLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        // Taking the offset one past the link's start puts it inside the link's span, so a span
        // that ends just before the link is not picked up.
        int at = text.toString().indexOf(link) + 1;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(view);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void privacyPageOpensAndAgreeReportsOneAndIsRemembered() {
        // Three permissions are declared, and the page lists rows only for the device-info group
        // and the camera group, after its title row.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        // Nothing is showing straight after the call because the page opens only after 500 ms;
        // showPage then calls showPrivacy once more and runs the looper.
        manager.showPrivacy(act, delegate);
        assertEquals(null, ShadowDialog.getLatestDialog());
        Dialog page = showPage();

        assertEquals(act.getString(R.string.DBT_PrivacyV2_title), text(page, R.id.title));
        assertEquals(act.getString(R.string.DBT_PrivacyV2_start), text(page, R.id.confirmBtn));
        // one row for each group not granted, after the list title
        LinearLayout group = page.findViewById(R.id.group_l);
        assertEquals(3, group.getChildCount());
        assertEquals("设备信息：", ((TextView) group.getChildAt(1).findViewById(R.id.title_item)).getText().toString());
        assertEquals("获取相机权限：", ((TextView) group.getChildAt(2).findViewById(R.id.title_item)).getText().toString());
        // licence lines: the "新广" line second, the others shortest first
        assertEquals(Arrays.asList("著作权人：示例游戏有限公司", "审批文号：新广出审[2017]0000号",
                        "出版服务单位：示例出版有限公司", "出版物号：ISBN 978-7-0000-0000-0"),
                Arrays.asList(text(page, R.id.bottomTips_banhao_1), text(page, R.id.bottomTips_banhao_2),
                        text(page, R.id.bottomTips_banhao_3), text(page, R.id.bottomTips_banhao_4)));

        // the subtitle links open the pages and leave the privacy page open
        TextView subtitle = page.findViewById(R.id.subTitle);
        // Each link opens an alert titled after its page on top of the privacy page, and neither
        // link reports a code.
        tapLink(subtitle, "《隐私政策》");
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", shadowOf((AlertDialog) policy).getTitle().toString());
        policy.dismiss();
        SystemClock.sleep(600);
        tapLink(subtitle, "《用户协议》");
        assertEquals("用户协议", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertTrue(page.isShowing());
        assertTrue(codes.isEmpty());

        // Agree reports 1 once, closes the page and sets the agreed flag, which the next
        // showPrivacy call relies on.
        page.findViewById(R.id.confirmBtn).performClick();
        assertEquals(Arrays.asList(1), codes);
        assertFalse(page.isShowing());
        assertTrue(manager.isAgreePrivacy());

        // agreed and inside the window: nothing shows, -1
        Dialog last = ShadowDialog.getLatestDialog();
        manager.showPrivacy(act, delegate);
        idle(500);
        assertEquals(Arrays.asList(1, -1), codes);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeOpensTheQuitDialogWhoseConfirmReturnsAndWhoseRefusalReportsZero() {
        Dialog page = showPage();

        // Disagree leaves the page open and shows a separate quit dialog over it, which mentions
        // the privacy policy link.
        page.findViewById(R.id.cancelBtn).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertNotSame(page, quit);
        assertTrue(quit.isShowing());
        assertTrue(text(quit, R.id.contentT).contains("《隐私政策》"));
        // alert_confirm returns to the page without reporting any code, and the quit dialog has
        // closed within 60 ms of looper time.
        quit.findViewById(R.id.alert_confirm).performClick();
        idle(60);
        assertFalse(quit.isShowing());
        assertTrue(page.isShowing());
        assertTrue(codes.isEmpty());

        page.findViewById(R.id.cancelBtn).performClick();
        quit = ShadowDialog.getLatestDialog();
        // alert_notAllow is the refusal. It reports 0, closes both the quit dialog and the page,
        // and leaves privacy not agreed.
        quit.findViewById(R.id.alert_notAllow).performClick();
        idle(60);
        assertEquals(Arrays.asList(0), codes);
        assertFalse(quit.isShowing());
        assertFalse(page.isShowing());
        assertFalse(manager.isAgreePrivacy());
    }

    @Test
    public void insideTheTwoDayWindowTheConfirmPageReportsTwelveAfterItsCountdown() {
        // Resetting the start of the permission window places this call inside the two-day window,
        // so showPrivacy shows nothing and reports -1.
        manager.resetPermissionFrequencyControlStartTime();
        manager.showPrivacy(act, delegate);
        idle(500);
        assertEquals(Arrays.asList(-1), codes);
        assertEquals(null, ShadowDialog.getLatestDialog());

        // the confirm page opens on the activity it is given, not the one showPrivacy had
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // enterConfirmPage shows at once, without the 500 ms delay, with the cancel button hidden
        // and the countdown visible.
        manager.enterConfirmPage(game, delegate);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertSame(game, ((ContextWrapper) page.getContext()).getBaseContext());
        assertEquals("进入游戏", text(page, R.id.confirmBtn));
        assertEquals(View.GONE, page.findViewById(R.id.cancelBtn).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.count_down_tv).getVisibility());

        // the countdown ticks on a timer thread every 100 ms for 2 s
        long end = System.currentTimeMillis() + 10000;
        while (page.isShowing() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.isShowing());
        // The -1 from the earlier showPrivacy comes first, then 12 once the countdown reaches
        // zero, and the countdown text is left at its 0 s wording.
        assertEquals(-1, (int) codes.get(0));
        assertEquals(12, (int) codes.get(1));
        assertEquals("0秒后自动进入", text(page, R.id.count_down_tv));
    }

    @Test
    public void anOnlinePrivacyUpdateShowsTheUpdatePageWhichClosesOnAgree() {
        // Privacy was already agreed, and an online update with version 2 and HTML content is
        // stored. The page therefore opens as an update page, the tags are stripped from its
        // subtitle, and its permission list is hidden.
        act.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeFlag", true).apply();
        act.getSharedPreferences("DBTOnlineConfig", Context.MODE_PRIVATE).edit()
                .putString("privacy_update_info", "{\"version\":2,\"content\":\"新增<b>位置信息</b>说明\"}").apply();

        Dialog page = showPage();
        String subtitle = text(page, R.id.subTitle);
        assertTrue(subtitle, subtitle.startsWith("隐私内容出现变更"));
        assertTrue(subtitle, subtitle.endsWith("新增位置信息说明"));
        assertEquals(View.GONE, page.findViewById(R.id.group_l).getVisibility());

        page.findViewById(R.id.confirmBtn).performClick();
        assertEquals(Arrays.asList(1), codes);
        assertFalse(page.isShowing());

        // the version is kept: the same update does not show again
        manager.showPrivacy(act, delegate);
        idle(500);
        assertEquals(Arrays.asList(1, -1), codes);
        assertSame(page, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPageAndAQuitDialogClosedByTheirListenersReportTheDismissOnce() {
        final List<String> dismissed = new ArrayList<>();
        // Built directly instead of through the manager. Both listeners return true from
        // itemClick, so each dialog closes from its own button and viewDismiss must fire once for
        // each, page first.
        PrivacyPermissionPage page = new PrivacyPermissionPage(act, false, 8, null, null, new InflatedAlertDialog.ActionListener() {
            @Override
            public boolean itemClick(int itemId, int actionId) {
                return true;
            }

            @Override
            public void viewDismiss() {
                dismissed.add("page");
            }
        });
        page.showDialog();
        page.dialog.findViewById(R.id.confirmBtn).performClick();
        new PrivacyQuitDialog(act, new PrivacyPage.ItemListener() {
            @Override
            public boolean itemClick(int viewId, int openMode) {
                return true;
            }

            @Override
            public void viewDismiss() {
                dismissed.add("quit");
            }
        }, null, "").show();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.alert_confirm).performClick();
        idle(60);
        assertFalse(page.dialog.isShowing());
        assertFalse(quit.isShowing());
        assertEquals(Arrays.asList("page", "quit"), dismissed);
    }

    @Test
    public void theAgeBadgeOpensTheAgeAlert() {
        Dialog page = showPage();
        // The badge shows the img_age08 drawable. Tapping it opens a separate alert whose message
        // mentions 8 周岁, while the page stays open beneath it.
        View badge = page.findViewById(R.id.shilingArea);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.mipmap.privacy_common_img_age08, shadowOf(((android.widget.ImageView) badge).getDrawable()).getCreatedFromResId());

        badge.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotSame(page, alert);
        assertTrue(alert.isShowing());
        assertTrue(shadowOf((AlertDialog) alert).getMessage().toString().contains("8周岁"));
        assertTrue(page.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void theLandscapePageAndItsQuitDialogOpen() {
        // The land qualifier selects the landscape layouts, which have their own licence area.
        // Their cancel button still uses the unagree text and still opens the quit dialog.
        Dialog page = showPage();
        assertNotNull(page.findViewById(R.id.banhao_area_landscape));
        assertEquals(act.getString(R.string.DBT_PrivacyV2_unagree), text(page, R.id.cancelBtn));
        page.findViewById(R.id.cancelBtn).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertNotSame(page, quit);
        assertTrue(quit.isShowing());
    }
}
