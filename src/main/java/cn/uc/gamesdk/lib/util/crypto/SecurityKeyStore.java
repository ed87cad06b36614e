/*
 * Holds the encryption key in memory and loads it lazily from SystemInfo's preferences under
 * "securityKey". setKey changes only memory, save persists the current value, and resetKey clears
 * both, so a key set but never saved is lost with the process.
 */
package cn.uc.gamesdk.lib.util.crypto;

import cn.uc.gamesdk.lib.info.SystemInfo;

/**
 * system.config 下发的加密公钥(Base64)，保存在本地
 */
public class SecurityKeyStore {
    private static final String KEY_SECURITY_KEY = "securityKey";
    private static String key = null;

    public static void setKey(String newKey) {
        key = newKey;
    }

    /**
     * If nothing is stored, key stays null and every call reads the preferences again.
     */
    public static String getKey() {
        if (key == null) {
            key = SystemInfo.prefs().getString(KEY_SECURITY_KEY, null);
        }
        return key;
    }

    public static void save() {
        // On Android, putString with null removes the entry, so saving a null key acts like
        // removing it.
        SystemInfo.prefs().edit().putString(KEY_SECURITY_KEY, key).commit();
    }

    public static void resetKey() {
        key = null;
        SystemInfo.prefs().edit().remove(KEY_SECURITY_KEY).commit();
    }
}
