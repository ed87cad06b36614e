/*
 * Immutable result of a server call holding a success flag, code, message and payload, plus
 * toJson, which writes them under "success", "code", "msg" and "data".
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务器的响应，键与 ServiceResultConverter 的结果相同
 */
public class Response {
    private final boolean success;
    private final int code;
    private final String message;
    private final Object data;

    public Response(boolean success, int code, String message, Object data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Always a failure with no payload.
     */
    public static Response error(int code, String message) {
        return new Response(false, code, message, null);
    }

    /**
     * Always reports success, whatever the code, so of(133, "x").isSuccess() is true.
     */
    public static Response of(int code, String message) {
        return new Response(true, code, message, null);
    }

    /**
     * A failure with code 0 and only a message.
     */
    public static Response ofMessage(String message) {
        return new Response(false, 0, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("code", code);
            json.put("msg", message);
            // org.json's put with a null value removes the key, so a null message or payload
            // leaves "msg" or "data" out of the JSON.
            json.put("data", data);
        } catch (JSONException e) {
            // A failed put is only printed; the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
