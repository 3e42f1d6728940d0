/*
 * Checks PayManager's pay and login rules by calling it directly, without going through
 * VALDARIXConfigure. setUp builds a new PayManager by clearing its static singleton, empties
 * DBTClient's manager map, and gives the activity a connected Wi-Fi network and a package
 * signature before calling init. Purchase and Login record what the game would be told. The buy
 * and login helpers wait for the first answer while running the main looper. Each result is
 * checked both on these callbacks and on the order record that PayServer keeps.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nearme.game.sdk.GameCenterSDK;
import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.AntiAddictionManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PaySqliteHelper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import servers.GameServers;
import servers.PayServer;

/** The pay and login rules of PayManager (jobs 7 and 9 go through VALDARIXConfigure in its test). */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private Activity act;
    private PayManager pm;

    /** what the game is told of one purchase */
    static class Purchase implements PayManagerCom.NewOrderInfoCallback {
        /**
         * Volatile because the answer may be written on another thread while waitFor reads it on
         * the test thread.
         */
        volatile String payCode, orderNo, msg;
        /**
         * Null until an answer arrives, which is the condition buy waits on. After that it is true
         * for success and false for failure.
         */
        volatile Boolean paid;

        @Override
        public void onPaySuccess(String payCode, String orderNo) {
            this.payCode = payCode;
            this.orderNo = orderNo;
            paid = true;
        }

        @Override
        public void onPayFailed(String payCode, String orderNo, String msg) {
            this.payCode = payCode;
            this.orderNo = orderNo;
            this.msg = msg;
            paid = false;
        }
    }

    static class Login implements LoginDelegate {
        /**
         * Counts every answer, so a repeated callback shows up as successes greater than 1.
         */
        int successes, failures;
        UserInfo user;

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            successes++;
            user = userInfo;
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            failures++;
        }
    }

    @Before
    public void setUp() throws Exception {
        PayServer.start();
        GameCenterSDK.reset();
        // Puts the common layer into SDK mode before the manager is built.
        UserAppHelper.setAppType(AppType.SDK);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        UserAppHelper.getInstance().setMainAct(act);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so the name is written into the field
        // directly.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).signatures =
                new Signature[]{new Signature("30820100")};
        // Nulling the static singleton makes getInstance below build a new PayManager, so no
        // earlier test's login carries over.
        Field field = PayManager.class.getDeclaredField("payManager");
        field.setAccessible(true);
        field.set(null, null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(DBTClient.class, "instances").clear(); // new managers, as in a new process
        // Every test starts with a PayManager that has already been given the activity through
        // init.
        pm = PayManager.getInstance();
        pm.init(act);
    }

    /**
     * Unlike the waitFor in VALDARIXConfigureTest, this one only runs main-looper tasks that are
     * already due and never advances shadow time.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Uses the static entry with "extra" as its second argument. It returns once either callback
     * has answered.
     */
    private static Purchase buy(String payCode) throws Exception {
        final Purchase purchase = new Purchase();
        PayManager.newOrderInfoByGameStatic(payCode, "extra", purchase);
        waitFor(() -> purchase.paid != null);
        return purchase;
    }

    private void login(Login login) throws Exception {
        // The login is requested first, and the first-scene call then lets it proceed. Idling for
        // one second runs the work posted for later.
        pm.thirdUserLogin(login);
        pm.initInGameFirstSceneLoadEnd(act);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> login.successes + login.failures > 0);
    }

    @Test
    public void loginAnswersTheUserOnce() throws Exception {
        Login login = new Login();
        login(login);
        // Another five seconds gives any duplicate answer time to arrive before the counts are
        // checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, login.successes);
        assertEquals(0, login.failures);
        assertNotNull(login.user.userId);
        // The user name is "player_" followed by the user id.
        assertEquals("player_" + login.user.userId, login.user.userName);
        // No age was set, so the player is not under age.
        assertFalse(DBTClient.getManager(AntiAddictionManager.class).isUnderAge());
    }

    @Test
    public void aMinorStartsTheUnderAgeCheckAndMayNotPay() throws Exception {
        GameCenterSDK.setPlayerAge(16);
        GameCenterSDK.setPaid(true);
        Login login = new Login();
        login(login);
        waitFor(() -> DBTClient.getManager(AntiAddictionManager.class).isUnderAge());

        Purchase purchase = buy("1");
        // The game center would pay, yet a 16-year-old's purchase fails with a null message. The
        // server marks the order "2".
        assertFalse(purchase.paid);
        assertNull(purchase.msg);
        final PayServer.Order order = PayServer.order(purchase.orderNo);
        waitFor(() -> "2".equals(order.payStatus));
    }

    @Test
    public void anUnknownProductIsRefusedBeforePay() throws Exception {
        GameCenterSDK.setPaid(true);
        // An unknown pay code fails before payment. The callback echoes the code, no local row is
        // saved, and the server's status stays "0".
        Purchase purchase = buy("no-such-product");
        assertFalse(purchase.paid);
        assertEquals("no-such-product", purchase.payCode);
        assertNull(PaySqliteHelper.getInstance(act).getPayData(purchase.orderNo));
        assertEquals("0", PayServer.order(purchase.orderNo).payStatus);
    }

    @Test
    public void aFailedResultUploadIsRetried() throws Exception {
        GameServers.clearReceived();
        // The first two result uploads fail, so the third attempt is the one that succeeds.
        PayServer.failNext(PayServer.UP_PAY_RESULT, 2);
        GameCenterSDK.setPaid(true);
        Purchase purchase = buy("1");
        assertTrue(purchase.paid);
        PayServer.Order order = PayServer.order(purchase.orderNo);
        long end = System.currentTimeMillis() + 10000;
        while (!"1".equals(order.payStatus)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each loop advances one second of shadow time so the retry delays elapse.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // Two failed uploads plus the successful one make three requests.
        assertEquals(3, GameServers.received(PayServer.UP_PAY_RESULT).size());
    }
}
