/*
 * Wraps a JSON object, treating null as empty, and reads fields with defaults: an interval of 5,
 * both timeouts 30, queryUrl null and other strings empty.
 */
package cn.uc.gamesdk.lib.channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费通道的鉴权数据(服务器下发的JSON)。超时和查询间隔单位为秒。
 */
public class ChannelData {
    /**
     * Holds the given object itself, not a copy, so setter changes show up in the caller's object
     * and toString serializes the current state.
     */
    private final JSONObject json;

    public ChannelData(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getAppId() {
        return json.optString("appId");
    }

    public String getQueryUrl() {
        // The explicit null fallback lets callers tell a missing queryUrl from an empty one.
        return json.optString("queryUrl", null);
    }

    public String getImsi() {
        return json.optString("imsi");
    }

    public void setImsi(String imsi) {
        set("imsi", imsi);
    }

    public int getQueryInterval() {
        return json.optInt("queryInterval", 5);
    }

    public int getConnectTimeout() {
        return json.optInt("connectTimeout", 30);
    }

    public void setConnectTimeout(int seconds) {
        set("connectTimeout", seconds);
    }

    public int getReadTimeout() {
        return json.optInt("readTimeout", 30);
    }

    public void setReadTimeout(int seconds) {
        set("readTimeout", seconds);
    }

    private void set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
