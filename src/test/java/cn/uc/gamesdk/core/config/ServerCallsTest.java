/*
 * Tests the SDK's own server traffic against the SdkServerStub: heartbeat timing, sid and
 * screen-lock behaviour, persistence of the keepalive interval, game-data submission, and
 * callSdkServer's choice of address and sid. Each test loads config or sets state through static
 * controllers, then polls the stub's recorded requests with await.
 */
package cn.uc.gamesdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.info.SystemInfo;
import cn.uc.gamesdk.lib.net.HostConfig;
import cn.uc.gamesdk.lib.net.Response;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

public class ServerCallsTest extends SdkTestCase {

    /**
     * Builds a condition that becomes true once the stub has recorded at least count requests for
     * service.
     */
    private Callable<Boolean> received(final String service, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return server.received(service).size() >= count;
            }
        };
    }

    @Test
    public void heartbeatSendsSidAtIntervalUntilStopped() throws Exception {
        loadConfig();
        GlobalVars.currentSid = "sid-1";
        HeartBeatCtrl.setInterval(1);
        HeartBeatCtrl.startHeartbeat();
        // Two keepalives at a 1-second interval show it repeats; after stopHeartbeat, 1.2 seconds
        // without new requests shows it stopped.
        await(received("ucid.user.keepalive", 2));
        HeartBeatCtrl.stopHeartbeat();
        int sent = server.received("ucid.user.keepalive").size();
        assertEquals("sid-1", server.received("ucid.user.keepalive").get(0).getString("sid"));
        Thread.sleep(1200);
        assertEquals(sent, server.received("ucid.user.keepalive").size());
    }

    @Test
    public void heartbeatSendsNothingWhileScreenLocked() throws Exception {
        loadConfig();
        // With the keyguard locked, startHeartbeat must post no keepalive within the 500 ms
        // checked here.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        HeartBeatCtrl.setInterval(1);
        HeartBeatCtrl.startHeartbeat();
        Thread.sleep(500);
        assertEquals(0, server.received("ucid.user.keepalive").size());
    }

    @Test
    public void intervalIsKeptAndReadBackWhenConfigHasNone() throws Exception {
        HeartBeatCtrl.setInterval(7);
        // The config has no interval entry; saving it runs asynchronously, so the test waits for
        // the stored MD5 before reapplying the local config, which must leave the stored 7 in
        // place.
        SystemConfigCtrl.saveToLocalFile(new JSONObject("{\"host\":[]}"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return SystemInfo.getConfigMd5() != null;
            }
        });
        SystemConfigCtrl.initSystemConfigFromLocal();
        assertEquals(7, SystemInfo.getUserAliveInterval());
    }

    @Test
    public void gameDataReachesServer() throws Exception {
        loadConfig();
        GlobalVars.currentSid = "sid-9";
        // The posted data must wrap the category and content under "data", with the current sid
        // added next to it.
        ExternalDataCtrl.submitExternalData("role", new JSONObject().put("level", 3));
        await(received("ucid.game.gameData", 1));
        JSONObject sent = server.received("ucid.game.gameData").get(0);
        assertEquals("sid-9", sent.getString("sid"));
        assertEquals("role", sent.getJSONObject("data").getString("category"));
        assertEquals(3, sent.getJSONObject("data").getJSONObject("content").getInt("level"));
    }

    @Test
    public void callSdkServerSendsSidToScopeOrGivenUrl() throws Exception {
        loadConfig();
        GlobalVars.currentSid = "sid-2";
        Response response = CommonCtrl.callSdkServer(new JSONObject().put("service", "ucid.game.gameData"));
        assertTrue(response.isSuccess());
        assertEquals("sid-2", server.received("ucid.game.gameData").get(0).getString("sid"));

        // With the "ucid" scope cleared, the second call can only succeed by using the given
        // "url". The data's own sid "other" is replaced by currentSid "sid-2".
        HostConfig.put("ucid", null);
        response = CommonCtrl.callSdkServer(new JSONObject().put("service", "ucid.game.gameData").put("url", server.url)
                .put("data", new JSONObject().put("sid", "other")));
        assertTrue(response.isSuccess());
        assertEquals("sid-2", server.received("ucid.game.gameData").get(1).getString("sid"));
    }
}
