/*
 * optString that returns the default when the object is null or the key is missing.
 */
package cn.uc.gamesdk.lib.util;

import org.json.JSONObject;

public class JsonUtils {

    public static String optString(JSONObject json, String key, String defaultValue) {
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }
}
