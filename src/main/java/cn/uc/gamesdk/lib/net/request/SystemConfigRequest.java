/*
 * JSONObject with a boolean "debug" entry; a failed put is only printed, so setDebug never throws.
 */
package cn.uc.gamesdk.lib.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * system.config 的参数
 */
public class SystemConfigRequest extends JSONObject {

    public void setDebug(boolean debug) {
        try {
            put("debug", debug);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
