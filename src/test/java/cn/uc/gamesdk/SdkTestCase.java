/*
 * Base class for Robolectric tests. Before each test it binds GlobalVars to the test Application,
 * clears the sid and payment info, starts an SdkServerStub and sets it as the system.config
 * address; after each test it stops the heartbeat, then the server. loadConfig applies the bundled
 * config first and then the stub's reply, whose hosts point at the stub. page drives WebBridge the
 * way a page script would, and await polls a condition while running the main looper.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.core.config.HeartBeatCtrl;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.HostConfig;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServerStub;

/** Starts the SDK server stand-in and points the SDK's config at it, as a game's start would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected Application app;
    protected SdkServerStub server;
    protected WebView webView;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalVars.context = app;
        // GlobalVars are static and outlive a test, so a sid or payment info left by one test
        // would otherwise leak into the next.
        GlobalVars.currentSid = "";
        GlobalVars.paymentInfo = null;
        server = new SdkServerStub();
        HostConfig.setServerUrl(server.url);
    }

    @After
    public void stopServer() {
        // The heartbeat is stopped first so no keepalive thread from this test keeps posting after
        // its server is gone.
        HeartBeatCtrl.stopHeartbeat();
        server.stop();
    }

    /** Applies the bundled config, then the stand-in's reply (hosts at the stand-in). */
    protected void loadConfig() {
        SystemConfigCtrl.initSystemConfigFromLocal();
        SystemConfigCtrl.requestSystemConfig();
    }

    /** Calls a bridge service as a page does and returns the result that the bridge sends to "cb". */
    protected JSONObject page(String service, String method, String args) throws Exception {
        // One WebView per test instance; constructing WebBridge on it registers the interface that
        // getJavascriptInterface looks up by WebBridge.JS_NAME.
        if (webView == null) {
            webView = new WebView(app);
            new WebBridge(webView);
            webView.loadUrl("http://game.example/index.html");
        }
        webView.evaluateJavascript("", null); // clears the last answer
        ((WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.JS_NAME)).exec(service, method, args, "cb");
        // Waits until the bridge has evaluated some script, which is its answer to "cb".
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(webView).getLastEvaluatedJavascript().isEmpty();
            }
        });
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Keeps the text between "cb(" and the last comma, so an answer of the form
        // cb({"success":true},x) yields {"success":true}.
        return new JSONObject(js.substring("cb(".length(), js.lastIndexOf(',')));
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // 250 rounds with a 20 ms sleep give about 5 seconds before failing; each round idles the
        // main looper first so callbacks posted there run.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
