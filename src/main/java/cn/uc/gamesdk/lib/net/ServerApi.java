/*
 * Every entry point funnels into post(), which resolves the address, wraps the caller's JSON text
 * as "data" in an envelope with service, ver and processStart, sends it as a UTF-8 POST, and maps
 * the reply's success, code, msg and data into a Response. Any exception, whether from a null
 * address, JSON text that is not an object, a timeout or an HTTP error, is logged as a warning and
 * becomes an error Response with code -1, so callers never see an exception. All calls block the
 * calling thread except callAsync, which runs on a new thread named after the service.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StreamUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * SDK服务器客户端：以JSON POST {service, data, ver}，url为空时使用 service 所属 scope 的地址
 */
public class ServerApi {
    private static final String TAG = "ServerApi";
    /**
     * In seconds; post multiplies by 1000 for HttpURLConnection, so 30 becomes 30000 ms.
     */
    private static final int TIMEOUT = 30;

    public static Response callJson(String url, String service, String json, String ver) {
        return callJson(url, service, json, ver, TIMEOUT, TIMEOUT);
    }

    /** 超时单位：秒 */
    public static Response callJson(String url, String service, String json, String ver, int connectTimeout,
            int readTimeout) {
        return post(url, service, json, false, ver, connectTimeout, readTimeout);
    }

    /**
     * param.toString() must produce JSON object text, as the JSONObject-based param classes do.
     */
    public static Response call(String url, String service, Object param, String ver) {
        return callJson(url, service, param.toString(), ver);
    }

    /**
     * Only this entry point passes isProcessStart through; every other one sends false.
     */
    public static Response request(String url, String service, Object param, boolean isProcessStart, String ver) {
        return post(url, service, param.toString(), isProcessStart, ver, TIMEOUT, TIMEOUT);
    }

    /**
     * The url is always null, so the service's scope address is used, and the callback runs on the
     * worker thread, not the main thread.
     */
    public static void callAsync(final String service, final Object param, final ResponseCallback callback,
            final String ver) {
        new Thread(service) {
            @Override
            public void run() {
                callback.onResponse(call(null, service, param, ver));
            }
        }.start();
    }

    private static Response post(String url, String service, String json, boolean isProcessStart, String ver,
            int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            // The dot is escaped because split takes a regex; a service with no dot uses its whole
            // name as the scope.
            if (url == null) {
                url = HostConfig.getUrl(service.split("\\.")[0]);
            }
            JSONObject body = new JSONObject();
            body.put("service", service);
            // Throws when json is not object text, for example "[1]", which ends in the -1 error
            // response.
            body.put("data", new JSONObject(json));
            body.put("ver", ver);
            body.put("processStart", isProcessStart);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout * 1000);
            conn.setReadTimeout(readTimeout * 1000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // HttpURLConnection throws from getInputStream on an HTTP error status, so a non-2xx
            // reply also ends in the -1 error.
            JSONObject reply = new JSONObject(StreamUtils.decode(conn.getInputStream()));
            // Missing keys fall back to false, 0 and null, so a reply of {} becomes a failure with
            // code 0.
            return new Response(reply.optBoolean("success"), reply.optInt("code"), reply.optString("msg", null),
                    reply.opt("data"));
        } catch (Exception e) {
            Logger.warn(TAG, "post", service + " 请求失败: " + e);
            return Response.error(-1, "网络错误");
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
