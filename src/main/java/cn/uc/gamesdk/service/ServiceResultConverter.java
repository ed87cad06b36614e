/*
 * Builds the ServiceResult objects that all services return to the bridge. Wrapped results carry
 * success, msg and data keys. toSuccessResult instead passes a ready JSON object through
 * unchanged. Error results always have success false and a message. A success with no data and no
 * message reuses one shared static JSON object.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResultConverter {
	public static final String CLASS_NAME = "ServiceResultConverter";
	private static final String KEY_DATA = "data";
	private static final String KEY_SUCCESS = "success";
	private static final String KEY_MSG = "msg";
	private static final String KEY_CODE = "code";

	/**
	 * One instance is shared by every empty success result, so changing a returned object would
	 * change all later ones. It is the only result that carries a code key (1). put with a null
	 * value removes the key in org.json, so data and msg are absent from it.
	 */
	private static final JSONObject EMPTY_RESULT_JSON;
	static {
		EMPTY_RESULT_JSON = new JSONObject();
		try {
			EMPTY_RESULT_JSON.put(KEY_DATA, null);
			EMPTY_RESULT_JSON.put(KEY_SUCCESS, true);
			EMPTY_RESULT_JSON.put(KEY_MSG, null);
			EMPTY_RESULT_JSON.put(KEY_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static ServiceResult toActionNotFoundResult(String service, String action) {
		// For example service "Pay" and action "foo" give the message "Service=Pay,Action=foo not
		// found".
		return toErrorResult("Service=" + service + ",Action=" + action + " not found");
	}

	public static ServiceResult toErrorResult(String msg) {
		return toServiceResult(false, null, msg);
	}

	public static ServiceResult toErrorResult(String method, Exception e) {
		// For example method "getPaymentInfo" with exception message "x" gives
		// "Method=getPaymentInfo,Error=x".
		return toErrorResult("Method=" + method + ",Error=" + e.getMessage());
	}

	public static String toErrorResultStr(String method, Exception e) {
		return toErrorResult("Method=" + method + ",Error=" + e.getMessage()).toString();
	}

	private static ServiceResult toServiceResult(boolean success, Object data, String msg) {
		JSONObject dataObject;
		// Only a success with null data and an empty or null msg takes the shared object;
		// toWrapSuccessResult(null) always does, because it passes "".
		if (success && (data == null) && StringUtils.isEmpty(msg)) {
			dataObject = EMPTY_RESULT_JSON;
		} else {
			dataObject = new JSONObject();
			try {
				// A null data or msg is dropped from the object, so error results from
				// toErrorResult(String) have no data key.
				dataObject.put(KEY_DATA, data);
				dataObject.put(KEY_SUCCESS, success);
				dataObject.put(KEY_MSG, msg);
			} catch (JSONException e) {
				Logger.report(CLASS_NAME, "toServiceResult", "json", "", e, 2, "core_3.4.5");
			}
		}
		return new ServiceResult(ServiceResult.Status.OK, dataObject);
	}

	public static ServiceResult toSuccessResult(JSONObject object) {
		// The object is not wrapped, so its own keys reach the caller directly.
		return new ServiceResult(ServiceResult.Status.OK, object);
	}

	public static ServiceResult toWrapSuccessResult(Object data) {
		return toServiceResult(true, data, "");
	}

}
