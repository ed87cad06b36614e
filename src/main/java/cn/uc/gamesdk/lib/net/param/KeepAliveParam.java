/*
 * JSONObject carrying a "sid" entry; when it is posted, ServerApi sends its toString() as the
 * request data. A failed put is only printed, so setSid never throws.
 */
package cn.uc.gamesdk.lib.net.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.user.keepalive 的参数
 */
public class KeepAliveParam extends JSONObject {

    public void setSid(String sid) {
        try {
            put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
