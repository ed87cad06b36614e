/*
 * Carries a status and an optional JSON payload, which WebBridge turns into a JavaScript callback
 * call.
 */
package cn.uc.gamesdk.bridge.api;

import org.json.JSONObject;

public class ServiceResult {
    public enum Status {
        OK, NO_RESULT
    }

    private final Status status;
    private final JSONObject message;
    /**
     * Passed as the second callback argument; it stays false unless setKeepCallback is called.
     */
    private boolean keepCallback = false;

    public ServiceResult(Status status) {
        this(status, null);
    }

    public ServiceResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    /**
     * 把结果交给页面回调的JS：callback(结果, 是否保留回调)
     */
    public String toSuccessCallbackString(String callback) {
        // With callback cb, message {"a":1} and keepCallback false, the result is
        // cb({"a":1},false); a null message prints as null.
        return callback + "(" + this + "," + keepCallback + ");";
    }

    @Override
    public String toString() {
        return String.valueOf(message);
    }
}
