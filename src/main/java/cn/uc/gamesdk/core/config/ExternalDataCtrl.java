/*
 * Sends one game-data record, a category plus JSON content tied to the current session id, to the
 * "ucid.game.gameData" service asynchronously. Nothing is returned to the caller, and a failed
 * response is only logged as a warning.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ResponseCallback;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.net.param.GameDataParam;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDataCtrl {

	protected static final String logTag = "ExternalDataCtrl";

	public static void submitExternalData(String category, JSONObject content) {
		GameDataParam gameData = new GameDataParam();
		gameData.setSid(GlobalVars.currentSid);

		try {
			// If building the JSON throws, setData is skipped and the request is still sent.
			JSONObject jData = buildGameDataJson(category, content);
			gameData.setData(jData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ServerApi.callAsync("ucid.game.gameData", gameData, new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				// Only failures are logged, with the server's code and message; success is silent.
				if (!response.isSuccess()) {
					Logger.warn(logTag, "submitExternalData", "游戏数据收集接口出错,出错代码:"+response.getCode()+",出错信息:"+response.getMessage());
				}
			}
		}, "core_3.4.5");
	}

	/**
	 * 构建游戏数据json
	 */
	private static JSONObject buildGameDataJson(String category, JSONObject content) throws JSONException {
		JSONObject gameData = new JSONObject();
		// JSONObject.put with a null value removes the key, so a null content yields an object
		// holding only "category".
		gameData.put("content", content);
		gameData.put("category", category);
		return gameData;
	}
}
