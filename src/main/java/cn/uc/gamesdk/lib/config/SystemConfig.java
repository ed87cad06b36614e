/*
 * Holds the last config loaded; load replaces the reference and can store null.
 */
package cn.uc.gamesdk.lib.config;

import org.json.JSONObject;

/**
 * 最近一次应用的客户端配置
 */
public class SystemConfig {
    public static JSONObject clientConfig = new JSONObject();

    public static void load(JSONObject config) {
        clientConfig = config;
    }
}
