/*
 * Two static helpers connect core code to the server and the UI. callSdkServer forwards a
 * caller-built JSON request, with the current session id added, and returns the server Response.
 * openUiPage packs a page request into an Intent inside a Bundle and hands it to the SDK callback
 * listener with code 0, without starting anything itself.
 */
package cn.uc.gamesdk.core.config;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCtrl {
    private static final String logTag = "CommonCtrl";

    /**
     * @param paramObj json参数
     * @return 响应结果
     */
    public static Response callSdkServer(JSONObject paramObj) {
        // paramObj must not be null. A missing "url" passes a null base URL on, a missing
        // "service" becomes an empty string, and a missing "data" becomes an empty object. "sid"
        // is always set from GlobalVars and overwrites any value the caller supplied.
        Response response = null;

        try {
            String baseUrl = paramObj.optString("url", null);
            final String service = paramObj.optString("service");
            JSONObject data = paramObj.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
                Logger.warn(logTag, "callSdkServer", "paramObj 没有data传递");
            }
            data.put("sid", GlobalVars.currentSid);
            response = ServerApi.callJson(baseUrl, service, data.toString(), "core_3.4.5");
        }
        catch (JSONException e) {
            // A JSONException is reported at level 2, and the caller gets Response.ofMessage("")
            // instead of a server response.
            Logger.report(logTag, "callSdkServer", "json", e.getMessage(), e, 2, "core_3.4.5");
            response = Response.ofMessage("");
        }
        return response;
    }

    public static void openUiPage(String uiBusiness, String url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uiBusiness", uiBusiness);
        bundle.putString("url", url);
        // activity_work_type 2 and from "core" are fixed values carried in the "data" extra for
        // whichever activity receives this intent.
        bundle.putInt("activity_work_type", 2);
        bundle.putString("from", "core");

        // NEW_TASK is required when an activity is started from a non-Activity context; SINGLE_TOP
        // reuses the activity if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", bundle);

        Bundle openPageBundle = new Bundle();
        openPageBundle.putParcelable("intent", intent);

        // The intent is wrapped under "intent" and handed to the SDK callback listener; this
        // method never starts an activity itself.
        CoreDispatcher.getInstance().getSdkCallbackListener().callback(0, openPageBundle);
    }
}
