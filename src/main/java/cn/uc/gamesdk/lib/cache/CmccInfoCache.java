/*
 * Persists a phone number and payKey for each IMEI as one JSON string in the SystemInfo
 * preferences, keyed by cmccInfo_ followed by the IMEI.
 */
package cn.uc.gamesdk.lib.cache;

import cn.uc.gamesdk.lib.info.SystemInfo;
import cn.uc.gamesdk.lib.model.CmccConfigInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按IMEI保存的手机号和payKey
 */
public class CmccInfoCache {
    private static final String KEY_PREFIX = "cmccInfo_";
    private static final CmccInfoCache instance = new CmccInfoCache();

    public static CmccInfoCache getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing is saved or the saved text is not JSON. Otherwise it returns a new
     * info object in which only these two fields are set, with missing keys read as empty strings.
     */
    public CmccConfigInfo getByImei(String imei) {
        String saved = SystemInfo.prefs().getString(KEY_PREFIX + imei, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            CmccConfigInfo info = new CmccConfigInfo();
            info.setPhoneNumber(json.optString("phoneNumber"));
            info.setPayKey(json.optString("payKey"));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Overwrites any earlier entry for the same IMEI; a null IMEI uses the key cmccInfo_null.
     */
    public void put(String imei, CmccConfigInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("phoneNumber", info.getPhoneNumber());
            json.put("payKey", info.getPayKey());
            // commit writes synchronously, so the entry is on disk before put returns.
            SystemInfo.prefs().edit().putString(KEY_PREFIX + imei, json.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
