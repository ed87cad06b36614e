/*
 * Lets the JavaScript side send a text message from the device. execute routes only
 * smsSendMessage, and every call is reported as synchronous. The message is sent only after the
 * SIM is ready, the app holds SEND_SMS, and both address and text are non-blank; each failed check
 * returns an error result with its own message.
 */
package cn.uc.gamesdk.service;

import android.telephony.SmsManager;

import cn.uc.gamesdk.bridge.api.Service;
import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.util.DeviceInfo;
import cn.uc.gamesdk.lib.util.PermissionUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONObject;

public class PhoneService extends Service {
	public static final String CLASS_NAME = "PhoneService";

	
	public static final String METHOD_SMS_SEND_MESSAGE = "smsSendMessage";

	@Override
	public ServiceResult execute(String method, JSONObject paramObj, String callback) {

		// Any other method name returns null.
		if (method.equals(METHOD_SMS_SEND_MESSAGE))
			return smsSendMessage(paramObj);
		return null;
	}

	@Override
	public boolean isSynch(String method) {
		return true;
	}

	public ServiceResult smsSendMessage(JSONObject paramObj) {
		String dstAddr = paramObj.optString("dstAddr");
		String text = paramObj.optString("text");

		// The SIM check runs before the permission check, so a missing SIM is reported even when
		// the permission is also absent.
		if (!DeviceInfo.isSimReady(GlobalVars.context)) {
			Logger.debug(CLASS_NAME, "smsSendMessage", "SIM卡不可用");
			return ServiceResultConverter.toErrorResult("SIM卡不可用");
		} else if (!PermissionUtils.hasPermission(ctx.getContext(), android.Manifest.permission.SEND_SMS)) {
			Logger.debug(CLASS_NAME, "smsSendMessage", "应用程序没有发送短信的权限");
			return ServiceResultConverter.toErrorResult("应用程序没有发送短信的权限");
		}

		try {
			if (StringUtils.isNotBlank(dstAddr) && StringUtils.isNotBlank(text)) {
				SmsManager smsManager = SmsManager.getDefault();// 拿到默认的短信管理器对象
				// No sent or delivery intents are passed, so success here only means the call did
				// not throw; whether the message was delivered is never known.
				smsManager.sendTextMessage(dstAddr, null, text, null, null);// 直接发送短信
			} else {
				return ServiceResultConverter.toErrorResult("发送短信失败");
			}
		} catch (Exception e) {
			Logger.report(CLASS_NAME, "smsSendMessage", "unknown", "", e, 2, "core_3.4.5");
			return ServiceResultConverter.toErrorResult("发送短信失败");
		}

		return ServiceResultConverter.toWrapSuccessResult(null);
	}

}
