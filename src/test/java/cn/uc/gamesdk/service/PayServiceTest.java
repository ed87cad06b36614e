/*
 * Drives the payment services through page calls and direct CmccPayCtrl use, with the server's
 * paid and authState flags choosing each outcome. Each test reads the result's code and success
 * flag, the requests the server received, the latest toast, the pay timestamp in SystemInfo and
 * the order handed to the event listener. A pending auth returns -7 at once and pays on a
 * background thread; auth state 1, or a pay within 15 minutes of a pending one, returns -8. The
 * game-pay tests take the phone number from the SIM or from a single login, and the alixPay tests
 * run without and with the plugin.
 */
package cn.uc.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.config.CmccPayCtrl;
import cn.uc.gamesdk.core.event.EventDispatcher;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.info.SystemInfo;
import cn.uc.gamesdk.lib.order.OrderInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTelephonyManager;

import alipay.AlipayPluginStub;

public class PayServiceTest extends SdkTestCase {
    /**
     * One-slot array so the listener, an anonymous class, can store the last order it was given;
     * tests read delivered[0] after a background payment.
     */
    private final OrderInfo[] delivered = new OrderInfo[1];
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        loadConfig();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Every dispatched event's data is cast to OrderInfo, so an event carrying other data
        // would throw ClassCastException here.
        EventDispatcher.setListener(new UniversalCallback<Object>() {
            public void callback(Integer code, Object data) {
                delivered[0] = (OrderInfo) data;
            }
        });
    }

    private JSONObject cmccPay() throws Exception {
        return page("PayService", "cmccPay", "{payAmount:6}");
    }

    private JSONObject cmccGamePay() throws Exception {
        // payUrl, loginUrl and downUrl all point at the server so each step's request reaches it;
        // the host of referUrl later comes back as the pay request's domain.
        String url = server.url;
        return page("PayService", "cmccGamePay", "{token:'t1',tradeId:'T1',orderAmount:6,ver:'1',payUrl:'" + url
                + "',loginUrl:'" + url + "',downUrl:'" + url + "',referUrl:'http://game.example/',ua:'UA'}");
    }

    @Test
    public void cmccPayReadyAuthPaysNowThenSavedAuthPaysAndNotifies() throws Exception {
        server.paid = true;
        // Both pays succeed, but only the second sends pay.order.notify, and only one
        // cmcc.auth.query goes out across the two.
        assertTrue(cmccPay().getBoolean("success"));
        assertEquals(0, server.received("pay.order.notify").size());
        assertTrue(cmccPay().getBoolean("success"));
        assertEquals(1, server.received("cmcc.auth.query").size());
        assertEquals(1, server.received("pay.order.notify").size());
    }

    @Test
    public void cmccPayUnpaidOrFailedAuthFails() throws Exception {
        // Auth state 1 answers -8; state -1 gives a failed result with code -2.
        server.authState = 1;
        assertEquals(-8, cmccPay().getInt("code"));
        server.authState = -1;
        JSONObject result = cmccPay();
        assertFalse(result.getBoolean("success"));
        assertEquals(-2, result.getInt("code"));
    }

    @Test
    public void cmccPayPendingAuthPaysInBackgroundAndToasts() throws Exception {
        server.paid = true;
        server.authState = 0;
        assertEquals(-7, cmccPay().getInt("code"));
        // Waiting for the toast lets the background payment finish before the notify count, the
        // listener's order and the timestamp are read; read earlier, they could still be empty.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().contains("正在处理中"));
        assertEquals(1, server.received("pay.order.notify").size());
        assertEquals(1021, delivered[0].getPayWayId());
        assertEquals(-1L, SystemInfo.getPayTimestamp());
    }

    @Test
    public void cmccPayRefusedWithin15MinutesOfPendingPay() throws Exception {
        server.authState = 0;
        // The timestamp is 60,000 ms old, within 15 × 60,000 = 900,000 ms, so the pay is refused
        // with -8 and a message naming the 15-minute limit.
        SystemInfo.setPayTimestamp(System.currentTimeMillis() - 60000);
        JSONObject result = cmccPay();
        assertEquals(-8, result.getInt("code"));
        assertTrue(result.getString("msg").contains("15分钟"));
    }

    @Test
    public void cmccPayTwiceBeforeFirstThreadRunsStartsOnePayment() throws Exception {
        // other threads wait at the preferences, so the first payment thread has not run yet
        final Thread caller = Thread.currentThread();
        final CountDownLatch release = new CountDownLatch(1);
        // Every other thread blocks in getSharedPreferences until release opens while the test
        // thread passes straight through, so the first payment's background work cannot finish
        // between the two pay calls.
        GlobalVars.context = new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                try {
                    if (Thread.currentThread() != caller) {
                        release.await();
                    }
                } catch (InterruptedException e) {
                }
                return super.getSharedPreferences(name, mode);
            }
        };
        try {
            server.authState = 0;
            // The first pay returns pending -7; authState is set to 0 again because a pending
            // state is answered only once, so the second call also meets a pending auth and still
            // must not start a second payment.
            assertEquals(-7, new CmccPayCtrl(app, 6, null, "g").pay().getCode());
            server.authState = 0;
            assertNotEquals(-7, new CmccPayCtrl(app, 6, null, "g").pay().getCode());
        } finally {
            // Opened in finally so the blocked threads resume even if an assertion fails.
            release.countDown();
        }
        // Waiting for the timestamp to go back to -1 lets the one background payment finish before
        // the test ends.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return SystemInfo.getPayTimestamp() == -1L;
            }
        });
    }

    @Test
    public void cmccGamePayPaidAndUnpaid() throws Exception {
        // With a SIM line number no cmcc.game.login is needed; the unpaid first call fails, and
        // the paid second one returns the tradeId T1 as orderId.
        telephony.setLine1Number("13900000000");
        assertFalse(cmccGamePay().getBoolean("success"));
        server.paid = true;
        assertEquals("T1", cmccGamePay().getJSONObject("data").getString("orderId"));
        assertEquals(0, server.received("cmcc.game.login").size());
        // Index 1 is the second cmcc.game.pay request, the paid one; its domain is the host of
        // referUrl.
        JSONObject sent = server.received("cmcc.game.pay").get(1);
        assertEquals("13900000000", sent.getString("phoneNumber"));
        assertEquals("game.example", sent.getString("domain"));
    }

    @Test
    public void cmccGamePayWithoutSimNumberLogsInOnceThenUsesCache() throws Exception {
        // The permission lets the device id be read; with no line number the first call logs in
        // with it and the second reuses the stored phone number and key, so only one login goes
        // out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony.setDeviceId("860000000000001");
        server.paid = true;
        cmccGamePay();
        assertTrue(cmccGamePay().getBoolean("success"));
        assertEquals(1, server.received("cmcc.game.login").size());
        JSONObject sent = server.received("cmcc.game.pay").get(1);
        // Both values come from the login reply built from the device id: the phone number is "1"
        // plus the id and the key is "key-" plus the id.
        assertEquals("1860000000000001", sent.getString("phoneNumber"));
        assertEquals("key-860000000000001", sent.getString("payKey"));
        assertEquals(0, sent.getInt("type"));
    }

    @Test
    public void alixPayWithoutPluginAnswersMinus9() throws Exception {
        // No plugin is installed here, so alixPay answers -9.
        assertEquals(-9, page("PayService", "alixPay", "{payInfo:'a=1'}").getInt("code"));
    }

    @Test
    public void alixPayHandsPluginResultToPage() throws Exception {
        AlipayPluginStub.install(app);
        // The plugin's "k=v;k=v" reply is split into fields; payInfo keeps "order=7" whole, so
        // each pair splits only at its first '=', and rawResult keeps the full reply text.
        JSONObject data = page("PayService", "alixPay", "{payInfo:'order=7'}").getJSONObject("data");
        assertEquals("unpaid", data.getString("resultStatus"));
        assertEquals("order=7", data.getString("payInfo"));
        assertEquals("resultStatus=unpaid;payInfo=order=7", data.getString("rawResult"));
    }
}
