/*
 * Forwards a JSON request from the JavaScript side to the SDK server. Before sending,
 * processPassword looks the service up in ServiceConfig and replaces each listed field in the data
 * object with its CryptoUtils.encrypt form, keeping the plain values aside. The current sid is
 * then added, and the request goes out through ServerApi.callJson. A returned sid is stored
 * through SidStore. On code 133 the plain values are restored and the call repeats while retries
 * remain.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.api.Service;
import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.config.ServiceConfig;
import cn.uc.gamesdk.core.config.SidStore;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.util.StringUtils;
import cn.uc.gamesdk.lib.util.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerService extends Service {
	public static final String CLASS_NAME = "SdkServerService";

	public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";

	/**
	 * 对password 进行处理
	 * 
	 * @param service
	 * @param paramDataObj
	 * @param originalPassword
	 * @return
	 */
	private boolean processPassword(String service, JSONObject paramDataObj, Map<String, String> originalPassword) {
		if (StringUtils.isBlank(service)) {
			Logger.report(CLASS_NAME, "processPassword", "INNER", "传递过来的service为空！", null, 2, "core_3.4.5");
			return false;
		} else if (paramDataObj == null) {
			Logger.report(CLASS_NAME, "processPassword", "INNER", "传递过来的paramDataObj为空!", null, 2, "core_3.4.5");
			return false;
		} else if (originalPassword == null) {
			Logger.report(CLASS_NAME, "processPassword", "INNER", "传递过来的originalPassword为空!", null, 2,
					"core_3.4.5");
			return false;
		}

		JSONArray configuration = ServiceConfig.getServiceConfig();
		try {
			for (int i = 0; i < configuration.length(); i++) {
				JSONObject serviceObj = configuration.getJSONObject(i);
				String serviceName = serviceObj.optString("service");
				if (StringUtils.isNotBlank(serviceName) && service.equals(serviceName)) {
					JSONArray fields = serviceObj.getJSONArray("fields");
					for (int j = 0; j < fields.length(); j++) {
						JSONObject fieldObj = fields.getJSONObject(j);
						String fieldName = fieldObj.optString("name");
						int fieldFmt = fieldObj.optInt("securityFmt");

						if (StringUtils.isBlank(fieldName)) {
							Logger.report(CLASS_NAME, "processPassword", "resource",
									"本地保存的sdkServer_service_config.json异常，本地存储的文件内容为" + configuration.toString(), null, 2,
									"core_3.4.5");
							return false;
						}

						String value = paramDataObj.getString(fieldName);
						originalPassword.put(fieldName, value);

						switch (fieldFmt) {
						case 1:
							// 加密
							value = CryptoUtils.encrypt(1, value);
							paramDataObj.put(fieldName, value);
							break;
						case 2:
							// 加密
							value = CryptoUtils.encrypt(2, value);
							paramDataObj.put(fieldName, value);
							break;
						default:
							Logger.report(CLASS_NAME, "processPassword", "resource",
									"本地保存的sdkServer_service_config.json配置信息异常，本地存储的文件内容为" + configuration.toString(), null,
									2, "core_3.4.5");
							return false;
						}
					}
					// Only the first entry whose service name matches is processed.
					return true;
				}
			}
			return true;
		} catch (JSONException e) {
			Logger.report(CLASS_NAME, "processPassword", "resource", "sdkServer_service_config.json解析异常，本地存储的文件内容为"
					+ configuration.toString(), null, 2, "core_3.4.5");
			return false;
		} catch (Exception e) {
			Logger.report(CLASS_NAME, "processPassword", "resource", "对密码进行RSA加密异常", null, 2, "core_3.4.5");
			return false;
		}
	}

	/**
	 * 调用SDK服务器接口，身份认证失败时按剩余次数重试
	 * 
	 * @param retryTimes
	 * @param paramObj
	 * @param paramCallback
	 * @return
	 */
	public ServiceResult callSdkServer(int retryTimes, JSONObject paramObj, String paramCallback) {
		try {

			String url = paramObj.optString("url", null);
			String service = paramObj.optString("service");
			// optJSONObject returns the object stored in paramObj, so the encryption and sid
			// changes below modify paramObj's own data, which the retry reads again.
			JSONObject paramDataObj = paramObj.optJSONObject("data");
			// When data is absent, a new object is used that is not attached to paramObj, so a
			// retry starts again from an empty object.
			if (paramDataObj == null) {
				paramDataObj = new JSONObject();
				Logger.warn(CLASS_NAME, "callSdkServer", "paramObj 没有data传递");
			}

			Map<String, String> originalPassword = new HashMap<String, String>();
			if (!processPassword(service, paramDataObj, originalPassword)) {
				return ServiceResultConverter.toErrorResult("");
			}

			// The sid is written on every attempt, replacing any sid the caller put in data.
			paramDataObj.put("sid", GlobalVars.currentSid);

			Response response = ServerApi.callJson(url, service, paramDataObj.toString(), "core_3.4.5");

			if (response.isSuccess()) {
				// 请求成功

				// 判断成功的请求是否需要保存sid 并保存sid
				if (response.getData() instanceof JSONObject) {
					JSONObject dataObj = (JSONObject) response.getData();
					String sidValue = dataObj.optString("sid");
					int timeout = dataObj.optInt("timeout");
					if (sidValue != null && !"".equals(sidValue)) {
						// 更新sid
						SidStore.updateSid(sidValue, timeout);
					}
				}

				return ServiceResultConverter.toSuccessResult(response.toJson());
			} else {
				// Before retrying, the network is checked, so an offline device gets a network
				// message instead of a second request.
				if (response.getCode() == 133) {
					// 身份认证失败，重新请求
					// 如果网络没有响应
					if (!CryptoUtils.isNetworkAvailable()) {
						return ServiceResultConverter.toErrorResult("网络没有响应，请稍后再试");
					}

					if (retryTimes > 0) {

						// 重新替换password 并重新调用

						// 1. 拿回原始密码
						for (String key : originalPassword.keySet()) {
							if (originalPassword.containsKey(key)) {
								paramDataObj.remove(key);
								paramDataObj.put(key, originalPassword.get(key));
							} else {
								Logger.report(CLASS_NAME, "callSdkServer", "INNER", "对" + service
										+ "重新发送请求时出现异常，重新发送请求中，无" + key + "属性", null, 2, "core_3.4.5");
								return ServiceResultConverter.toErrorResult("网络错误。");
							}
						}

						// 2. 重新调用
						return callSdkServer(--retryTimes, paramObj, paramCallback);
					} else {
						return ServiceResultConverter.toErrorResult("网络错误。");
					}
				} else if (response.getCode() == 134) {
					return ServiceResultConverter.toErrorResult("验证失败，请重新输入密码！");
				} else {
					return ServiceResultConverter.toErrorResult(response.getMessage());
				}
			}
		} catch (JSONException e) {
			Logger.report(CLASS_NAME, "callSdkServer", "json", "为请求添加sid异常，将影响请求的进行。请求的service为"
					+ paramObj.optString("service"), null, 2, "core_3.4.5");
			return ServiceResultConverter.toErrorResult(METHOD_CALL_SDK_SERVER, e);
		}

	}

	@Override
	public ServiceResult execute(String method, JSONObject paramObj, String callback) {

		if (method.equals(METHOD_CALL_SDK_SERVER))
			return callSdkServer(1, paramObj, callback);
		else
			return null;

	}

	@Override
	public boolean isSynch(String method) {
		// Every method of this service is reported as not synchronous.
		return false;
	}

}
