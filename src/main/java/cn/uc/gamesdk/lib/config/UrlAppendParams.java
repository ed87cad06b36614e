/*
 * A shared map from a group key to parameter maps. put replaces a whole group, stores the inner
 * map as given, and clear drops every group.
 */
package cn.uc.gamesdk.lib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开页面时拼到URL上的参数，按业务分组
 */
public class UrlAppendParams {
    public static final Map<String, Map<String, String>> params = new HashMap<String, Map<String, String>>();

    public static void clear() {
        params.clear();
    }

    public static void put(String key, Map<String, String> map) {
        params.put(key, map);
    }
}
