/*
 * KeepAliveParam subclass that adds a "data" object, so one JSON object carries both "sid" and
 * "data" for a gameData request.
 */
package cn.uc.gamesdk.lib.net.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ucid.game.gameData 的参数
 */
public class GameDataParam extends KeepAliveParam {

    public void setData(JSONObject data) {
        try {
            put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
