/*
 * Runs SDK start-up and a few page calls in one pass and prints each result without asserting
 * anything.
 */
package example;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.core.manager.SdkManager;

import org.junit.Test;

/**
 * A game under Robolectric: it starts the SDK against the SDK server stand-in, attaches the JS
 * bridge to its WebView and calls services as its page would, printing what comes back.
 * Run: mvn -B test -Dtest=ExampleGame
 */
public class ExampleGame extends SdkTestCase {

    /**
     * Prints one call as "Service.method -> result", with the JSON that the page call returned.
     */
    private void show(String service, String method, String args) throws Exception {
        System.out.println(service + "." + method + " -> " + page(service, method, args));
    }

    @Test
    public void play() throws Exception {
        SdkManager.getInstance().initSdk(app);
        System.out.println("system config received: " + SystemConfigCtrl.waitSystemConfigResult());
        // The login succeeds only while this password matches the one the server expects; with any
        // other password the printed result is a failure.
        show("SdkServerService", "callSdkServer", "{service:'ucid.user.login',data:{name:'player',password:'secret123'}}");
        show("SdkServerService", "callSdkServer", "{service:'ucid.game.gameData',data:{category:'level'}}");
        show("PayService", "getPaymentInfo", "{}");
        show("PayService", "exitSdk", "{}");
    }
}
