/*
 * Static accessors over one private SharedPreferences file, each getter reading and each setter
 * writing a single key. Every write uses commit(), which stores the value synchronously before
 * returning, so a value is persisted as soon as its setter returns. prefs() reads
 * GlobalVars.context on each call, so the context must be assigned before any method here is used.
 */
package cn.uc.gamesdk.lib.info;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.core.config.HeartBeatCtrl;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.util.StringUtils;

/**
 * SDK保存在本地的系统信息
 */
public class SystemInfo {
    private static final String PREFS_NAME = "ucgamesdk_info";

    public static SharedPreferences prefs() {
        return GlobalVars.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True only when the stored value is non-null and non-empty; a stored "" counts as absent.
     */
    public static boolean hasSi() {
        return StringUtils.isNotEmpty(prefs().getString("si", null));
    }

    public static void setSi(String si) {
        prefs().edit().putString("si", si).commit();
    }

    public static String getConfigMd5() {
        return prefs().getString("configMd5", null);
    }

    public static void setConfigMd5(String md5) {
        prefs().edit().putString("configMd5", md5).commit();
    }

    /**
     * resetUi and appCache have setters only in this class; nothing here reads them back.
     */
    public static void setResetUi(int resetUi) {
        prefs().edit().putInt("resetUi", resetUi).commit();
    }

    public static void setAppCache(int appCache) {
        prefs().edit().putInt("appCache", appCache).commit();
    }

    /**
     * Falls back to HeartBeatCtrl.defaultInterval until a value is written; ServerCallsTest stores
     * 7 and expects 7 back after the local config is reapplied.
     */
    public static int getUserAliveInterval() {
        return prefs().getInt("userAliveInterval", HeartBeatCtrl.defaultInterval);
    }

    public static void setUserAliveInterval(int interval) {
        prefs().edit().putInt("userAliveInterval", interval).commit();
    }

    /**
     * Returns -1 when no timestamp has ever been stored.
     */
    public static long getPayTimestamp() {
        return prefs().getLong("payTimestamp", -1L);
    }

    public static void setPayTimestamp(long timestamp) {
        prefs().edit().putLong("payTimestamp", timestamp).commit();
    }
}
