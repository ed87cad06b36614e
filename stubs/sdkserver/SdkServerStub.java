/*
 * Stand-in for the SDK server and the carrier billing behind it (a game's server and a billing
 * service, not rebuilt). It listens on 127.0.0.1 at a free port and answers, from what it
 * receives, the services that the SDK's jobs call. Billing answers unpaid until a test sets
 * {@link #paid}.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServerStub implements HttpHandler {
    public final String url;
    public volatile boolean paid = false;
    /** The state that the next cmcc.auth.query answers; a pending 0 becomes -1 after one answer. */
    public volatile int authState = -1;
    public volatile boolean answer133Once = false;
    public volatile boolean configHasData = true;
    public volatile String password = "secret123";

    private final HttpServer server;
    private final KeyPair keyPair;
    private final Set<String> issuedSids = new HashSet<String>();
    private final List<JSONObject> received = new ArrayList<JSONObject>();
    private int counter = 0;

    public SdkServerStub() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The data of every request for the service, oldest first. */
    public synchronized List<JSONObject> received(String service) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject request : received) {
            if (request.optString("service").equals(service)) {
                list.add(request.optJSONObject("data"));
            }
        }
        return list;
    }

    public void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                body.write(buf, 0, n);
            }
            JSONObject request = new JSONObject(body.toString("UTF-8"));
            byte[] reply = answer(request.optString("service"), request.getJSONObject("data")).toString()
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String service, JSONObject data) throws Exception {
        received.add(new JSONObject().put("service", service).put("data", data));
        counter++;
        if (service.equals("system.config")) {
            if (!configHasData) {
                return ok(null);
            }
            JSONArray hosts = new JSONArray();
            for (String scope : new String[] { "system", "ucid", "pay", "cmcc" }) {
                hosts.put(new JSONObject().put("scope", scope).put("url", url));
            }
            JSONObject clientConfig = new JSONObject().put("host", hosts).put("sendUserAliveInterval", 60)
                    .put("securityKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
            return ok(new JSONObject().put("si", "si-" + counter).put("clientConfig", clientConfig)
                    .put("trustDomain", new JSONArray().put("127.0.0.1")));
        } else if (service.equals("ucid.user.keepalive")) {
            return issuedSids.contains(data.optString("sid")) ? ok(null) : fail(4, "sid无效");
        } else if (service.equals("ucid.user.login")) {
            if (answer133Once) {
                answer133Once = false;
                return fail(133, "身份认证失败");
            }
            if (!password.equals(decrypt(data.optString("password")))) {
                return fail(134, "密码错误");
            }
            String sid = "sid-" + counter;
            issuedSids.add(sid);
            return ok(new JSONObject().put("sid", sid).put("timeout", 3600));
        } else if (service.equals("cmcc.auth.query")) {
            int state = authState;
            if (state == 0) {
                authState = -1;
            }
            return ok(new JSONObject().put("state", state).put("appId", "app-1").put("queryUrl", url)
                    .put("imsi", data.optString("imsi")).put("queryInterval", 0));
        } else if (service.equals("cmcc.game.login")) {
            String imei = data.optString("imei");
            return ok(new JSONObject().put("phoneNumber", "1" + imei).put("payKey", "key-" + imei));
        } else if (service.equals("cmcc.pay") || service.equals("cmcc.game.pay")) {
            return paid ? ok(new JSONObject().put("orderId", data.optString("tradeId", "order-" + counter)))
                    : fail(-2, "未支付");
        } else if (service.equals("ucid.game.gameData") || service.equals("pay.order.notify")
                || service.equals("cmcc.login") || service.equals("cmcc.game.download")) {
            return ok(null);
        }
        return fail(404, "unknown service " + service);
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("success", true).put("code", 1).put("msg", "").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("success", false).put("code", code).put("msg", msg);
    }
}
