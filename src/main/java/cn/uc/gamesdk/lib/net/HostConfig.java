/*
 * Static registry mapping scope names to server addresses, plus an override for the system.config
 * address and a message-config string. The map is guarded by the class lock; serverUrl and
 * msgConfig are plain static fields.
 */
package cn.uc.gamesdk.lib.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 各业务范围(scope)的服务器地址，由 system.config 填写
 */
public class HostConfig {
    private static final Map<String, String> urls = new HashMap<String, String>();
    private static String serverUrl = null;
    private static String msgConfig = "";

    /**
     * Empties only the scope map; serverUrl and msgConfig keep their values.
     */
    public static synchronized void clear() {
        urls.clear();
    }

    public static synchronized void put(String scope, String url) {
        urls.put(scope, url);
    }

    /**
     * Returns null for an unknown scope or one stored with a null address. ServerApi picks the
     * scope from the text before the first dot, so "ucid.user.login" looks up "ucid".
     */
    public static synchronized String getUrl(String scope) {
        return urls.get(scope);
    }

    /**
     * system.config 的地址：游戏设置的优先，否则用 scope "system" 的地址
     */
    public static String getServerUrl() {
        // A non-null override always wins; SdkTestCase sets it to the SdkServerStub address before
        // each test.
        return serverUrl != null ? serverUrl : getUrl("system");
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getMsgConfig() {
        return msgConfig;
    }

    public static void setMsgConfig(String config) {
        msgConfig = config;
    }
}
