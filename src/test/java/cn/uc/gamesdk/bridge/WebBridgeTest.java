/*
 * Exercises the JavaScript bridge end to end through page(): SDK start-up, heartbeat shutdown, UI
 * page intents, server calls with encryption, retry and errors, SMS sending, payment info and
 * order notification. Results are read from the JSON the bridge passes to "cb", from requests the
 * SdkServerStub recorded, or from listener callbacks captured in delivered.
 */
package cn.uc.gamesdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.config.CommonCtrl;
import cn.uc.gamesdk.core.config.HeartBeatCtrl;
import cn.uc.gamesdk.core.config.SidStore;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.core.event.EventDispatcher;
import cn.uc.gamesdk.core.manager.SdkManager;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.net.HostConfig;
import cn.uc.gamesdk.lib.order.OrderInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

public class WebBridgeTest extends SdkTestCase {
    /**
     * Index 0 holds the code and index 1 the payload from the most recent listener callback.
     */
    private final Object[] delivered = new Object[2];

    /**
     * The data is a script-style literal with unquoted keys and single quotes, which org.json's
     * lenient parser accepts.
     */
    private JSONObject login(String data) throws Exception {
        return page("SdkServerService", "callSdkServer", "{service:'ucid.user.login',data:" + data + "}");
    }

    /**
     * Full start-up: init must succeed, the system config result must be true, and the "ucid"
     * scope must end up at the stub, which only the remote config supplies.
     */
    @Test
    public void startAppliesLocalConfigThenRemote() {
        SdkManager.getInstance().initSdk(app);
        assertTrue(GlobalVars.initSucceeded);
        assertTrue(SystemConfigCtrl.waitSystemConfigResult());
        assertEquals(server.url, HostConfig.getUrl("ucid"));
    }

    /**
     * With a 1-second interval, updateSid alone must start the heartbeat, since the await relies
     * on a keepalive arriving without startHeartbeat being called.
     */
    @Test
    public void exitSdkStopsHeartbeat() throws Exception {
        loadConfig();
        HeartBeatCtrl.setInterval(1);
        SidStore.updateSid("sid-1", 3600);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("ucid.user.keepalive").size() > 0;
            }
        });
        assertTrue(page("PayService", "exitSdk", "{}").getBoolean("success"));
        // The count is taken after exitSdk, and the 1.2-second wait outlasts one interval, so a
        // heartbeat still running would add at least one more keepalive.
        int sent = server.received("ucid.user.keepalive").size();
        Thread.sleep(1200);
        assertEquals(sent, server.received("ucid.user.keepalive").size());
    }

    /**
     * openUiPage must call the listener before returning, since delivered is read right after. The
     * payload nests the page details: a Bundle whose "intent" carries a "data" extra with
     * uiBusiness and url.
     */
    @Test
    public void openUiPageHandsIntentToListener() {
        CoreDispatcher.getInstance().setSdkCallbackListener(new UniversalCallback<Bundle>() {
            public void callback(Integer code, Bundle data) {
                delivered[0] = code;
                delivered[1] = data;
            }
        });
        CommonCtrl.openUiPage("pay", "http://game.example/pay");
        Bundle data = ((Intent) ((Bundle) delivered[1]).getParcelable("intent")).getBundleExtra("data");
        assertEquals(0, delivered[0]);
        assertEquals("pay", data.getString("uiBusiness"));
        assertEquals("http://game.example/pay", data.getString("url"));
    }

    /**
     * The sid from the login reply must be kept in GlobalVars.currentSid, and the password the
     * stub recorded must differ from the plain text, so the bridge encrypts it before sending.
     */
    @Test
    public void callSdkServerEncryptsPasswordAndKeepsSid() throws Exception {
        loadConfig();
        JSONObject result = login("{name:'a',password:'secret123'}");
        assertTrue(result.getBoolean("success"));
        String sid = result.getJSONObject("data").getString("sid");
        assertEquals(sid, GlobalVars.currentSid);
        assertNotEquals("secret123", server.received("ucid.user.login").get(0).getString("password"));
    }

    /**
     * The stub answers 133 to the first login only; success after exactly two recorded logins
     * shows a single retry.
     */
    @Test
    public void callSdkServerRetriesOnceOn133() throws Exception {
        loadConfig();
        server.answer133Once = true;
        assertTrue(login("{name:'a',password:'secret123'}").getBoolean("success"));
        assertEquals(2, server.received("ucid.user.login").size());
    }

    /**
     * Covers the server's failure message passed through for a wrong password, a failure for a
     * missing password, and the "Service=...,Action=... not found" text for an unknown service or
     * an unknown action on a known service.
     */
    @Test
    public void callSdkServerErrors() throws Exception {
        loadConfig();
        assertEquals("验证失败，请重新输入密码！", login("{name:'a',password:'wrong'}").getString("msg"));
        assertFalse(login("{name:'a'}").getBoolean("success"));
        assertEquals("Service=NoService,Action=x not found", page("NoService", "x", "{}").getString("msg"));
        assertEquals("Service=PayService,Action=x not found", page("PayService", "x", "{}").getString("msg"));
    }

    /**
     * With permission granted, the text goes to SmsManager with the given address. After denial,
     * even empty args give the permission message, so permission is checked before the arguments
     * are read. With the SIM absent and permission still denied, the SIM message wins, so SIM
     * state is checked before permission.
     */
    @Test
    public void smsSendMessage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        assertTrue(page("PhoneService", "smsSendMessage", "{dstAddr:'10086',text:'hi'}").getBoolean("success"));
        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        assertEquals("应用程序没有发送短信的权限", page("PhoneService", "smsSendMessage", "{}").getString("msg"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("SIM卡不可用", page("PhoneService", "smsSendMessage", "{}").getString("msg"));
    }

    @Test
    public void getPaymentInfo() throws Exception {
        // With no PaymentInfo set, the bridge still answers with amount 0 instead of failing.
        assertEquals(0, page("PayService", "getPaymentInfo", "{}").getJSONObject("data").getDouble("amount"), 0);
        GlobalVars.paymentInfo = new PaymentInfo();
        GlobalVars.paymentInfo.setAmount(12.345f);
        GlobalVars.paymentInfo.setRoleId("r1");
        JSONObject data = page("PayService", "getPaymentInfo", "{}").getJSONObject("data");
        // 12.345f must come back as exactly 12.35; the zero delta demands an exact match.
        assertEquals(12.35, data.getDouble("amount"), 0);
        assertEquals("r1", data.getString("roleId"));
    }

    /**
     * Shows the bridge's field mapping: orderAmount becomes amount, payWay becomes payWayId, and
     * the page's code 0 reaches the listener as its code.
     */
    @Test
    public void payNotifyCpHandsOrderToGame() throws Exception {
        EventDispatcher.setListener(new UniversalCallback<Object>() {
            public void callback(Integer code, Object data) {
                delivered[0] = code;
                delivered[1] = data;
            }
        });
        page("PayService", "payNotifyCp", "{orderId:'o1',orderAmount:6.5,payWay:3,payWayName:'card',code:0}");
        OrderInfo order = (OrderInfo) delivered[1];
        assertEquals(0, delivered[0]);
        assertEquals("o1", order.getOrderId());
        assertEquals(6.5f, order.getAmount(), 0);
        assertEquals(3, order.getPayWayId());
        assertEquals("card", order.getPayWayName());
    }
}
