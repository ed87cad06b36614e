/*
 * A shared map of named on/off switches. set overwrites a key, and an absent key reads as null.
 */
package cn.uc.gamesdk.lib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * system.config 下发的功能开关
 */
public class SwitchConfig {
    public static final Map<String, Boolean> switches = new HashMap<String, Boolean>();

    public static void set(String key, boolean on) {
        switches.put(key, on);
    }
}
