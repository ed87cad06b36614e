/*
 * Bridges payment calls from the JavaScript side to the native payment helpers: execute routes a
 * method name to one handler, and each handler turns its JSON parameters into a call and its
 * outcome into a ServiceResult. Alipay, CMCC and CMCC-game payments are reported as not
 * synchronous by isSynch. The others answer straight away. Alipay is the only one that answers
 * later through ctx.sendJavascript on the kept callback. Shared state is read from GlobalVars
 * (context, payment info, game name) and from the CMCC cache keyed by IMEI.
 */
package cn.uc.gamesdk.service;

import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.bridge.api.Service;
import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.alipay.BaseHelper;
import cn.uc.gamesdk.core.config.CmccGamePayCtrl;
import cn.uc.gamesdk.core.config.CmccPayCtrl;
import cn.uc.gamesdk.core.config.PayHelper;
import cn.uc.gamesdk.core.manager.SdkManager;
import cn.uc.gamesdk.lib.cache.CmccInfoCache;
import cn.uc.gamesdk.lib.model.CmccConfigInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.order.OrderInfo;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.util.DeviceInfo;
import cn.uc.gamesdk.lib.util.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends Service {
	private static final String TAG = "PayService";
	private static final String METHOD_GET_PAYMENT_INFO = "getPaymentInfo";
	private static final String METHOD_PAY_NOTIFY_CP = "payNotifyCp";
	private static final String METHOD_CMCC_PAY = "cmccPay";

	private static final String METHOD_EXIT_SDK = "exitSdk";
	private static final String METHOD_ALIX_PAY = "alixPay";
	private static final String METHOD_CMCC_GAME_PAY = "cmccGamePay";

	/**
	 * Starts the Alipay plugin on the UI thread and returns NO_RESULT with keepCallback set, so
	 * the JavaScript callback stays open until the handler below pushes the real outcome through
	 * ctx.sendJavascript.
	 */
	@SuppressWarnings("deprecation")
	private ServiceResult alixPay(JSONObject paramObj, final String callback) {
		final String payInfo = paramObj.optString("payInfo", null);

		ctx.runOnUiThread(new Runnable() {
			public void run() {

				// The no-argument Handler binds to the looper of the thread that creates it, which
				// is the UI thread here because this runs inside runOnUiThread.
				Handler callbackHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							String retString = (String) msg.obj;
							Logger.debug(TAG, "alixPay", "in callbackHandler 支付宝插件回调结果=" + retString);

							switch (msg.what) {

							// what 1 carries the plugin's raw result string, parsed into JSON with
							// ';' as the separator and sent back wrapped as a success payload.
							case 1:

								if (retString != null) {
									JSONObject result;
									try {
										result = BaseHelper.string2JSON(retString, ";");

										// The raw string is kept under rawResult unless the parsed
										// result already has that key, so the caller can still
										// read the unparsed text.
										if (result != null && !result.has("rawResult")) {
											// 把原始结果保存时返回的数据里面
											result.put("rawResult", retString);
										}
										ctx.sendJavascript(ServiceResultConverter.toWrapSuccessResult(result)
												.toSuccessCallbackString(callback));
									} catch (Exception e) {
										e.printStackTrace();
										ctx.sendJavascript(ServiceResultConverter.toErrorResult(METHOD_ALIX_PAY, e)
												.toSuccessCallbackString(callback));
									}
								}

								break;
							// what -1 means the plugin is missing; the error Response is still
							// delivered through the success callback, so the JavaScript side has
							// to inspect the payload rather than which callback fired.
							case -1:
								// 回调参数格式
								Response result = Response.error(-9, "支付宝插件需要安装");
								ctx.sendJavascript(ServiceResultConverter.toSuccessResult(result.toJson()).toSuccessCallbackString(
										callback));
								break;
							}
							super.handleMessage(msg);
						} catch (Exception ex) {
							Logger.report(TAG, "alixPay", "INNER", "", ex, 2, "core_3.4.5");
						}
					}
				};

				PayHelper.startAlixPay(ctx.getContext(), payInfo, callbackHandler);
			}
		});

		ServiceResult sr = new ServiceResult(ServiceResult.Status.NO_RESULT);
		sr.setKeepCallback(true);

		return sr;

	}

	private ServiceResult exitSdk() {
		SdkManager.getInstance().exitSdk();

		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * CMCC中国移动支付
	 * 
	 * @param paramObj
	 *            入参JSON
	 * @return 支付结果
	 */
	public ServiceResult cmccGamePay(JSONObject paramObj) {

		// Every field uses optString/optInt, so missing keys become "" or 0 instead of throwing.
		String token = paramObj.optString("token");
		String downUrl = paramObj.optString("downUrl");
		String referUrl = paramObj.optString("referUrl");
		String loginUrl = paramObj.optString("loginUrl");
		// The login URL may arrive HTML-escaped; for example "a=1&amp;b=2" becomes "a=1&b=2".
		loginUrl = loginUrl.replace("&amp;", "&");
		int delayDown = paramObj.optInt("delayDown");
		int delayLogin = paramObj.optInt("delayLogin");

		String ua = paramObj.optString("ua");

		String payKey = paramObj.optString("payKey");
		String payUrl = paramObj.optString("payUrl");
		String ver = paramObj.optString("ver");

		String tradeId = paramObj.optString("tradeId");
		int orderAmount = paramObj.optInt("orderAmount");

		CmccConfigInfo configurationInfo = new CmccConfigInfo();

		configurationInfo.setDelayDown(delayDown);
		configurationInfo.setDelayLogin(delayLogin);
		configurationInfo.setLoginUrl(loginUrl);

		configurationInfo.setDownUrl(downUrl);
		configurationInfo.setReferUrl(referUrl);
		configurationInfo.setUa(ua);

		String imei = DeviceInfo.getImei(ctx.getContext());
		// IMEI有效而SIM为空时,从存储中取出手机号和payKey赋值给configurationInfo
		String phoneNumber = DeviceInfo.getPhoneNumber(ctx.getContext());
		configurationInfo.setImei(imei);
		// The cache is used only when the device has a usable IMEI (not blank, not "0") and no
		// readable phone number; a cache hit then replaces both the phone number and the payKey
		// sent by the caller.
		if (StringUtils.isNotBlank(imei) && !imei.equals("0") && StringUtils.isBlank(phoneNumber)) {
			CmccConfigInfo cachedInfo = CmccInfoCache.getInstance().getByImei(imei);
			if (cachedInfo != null) {
				phoneNumber = cachedInfo.getPhoneNumber();
				payKey = cachedInfo.getPayKey();
			}
		}

		configurationInfo.setPayKey(payKey);
		configurationInfo.setPhoneNumber(phoneNumber);
		// type is 1 when no phone number is known even after the cache lookup, otherwise 0.
		int type = StringUtils.isEmpty(phoneNumber) ? 1 : 0;

		// When the page runs from localhost, the domain is taken from payUrl; if that fails, an
		// error result with an empty message is returned and no payment is attempted.
		String domain = ctx.getCurrentDomain();
		if (domain.equalsIgnoreCase("localhost")) {
			try {
				domain = StringUtils.getDomain(payUrl);
			} catch (Exception e) {
				Logger.report(TAG, "cmccGamePay", "unknown", "", e, 2, "core_3.4.5");
				return ServiceResultConverter.toErrorResult("");
			}
		}
		CmccGamePayCtrl cmccGamePayCtrl = new CmccGamePayCtrl(configurationInfo, token, payUrl, ver, type,
				orderAmount, tradeId, domain);
		// The controller's Response JSON is returned as is, without the success/msg wrapper.
		Response r = cmccGamePayCtrl.pay();
		return ServiceResultConverter.toSuccessResult(r.toJson());

	}

	/**
	 * Only the amount comes from the caller; context, payment info and game name are the global
	 * values set elsewhere.
	 */
	public ServiceResult cmccPay(JSONObject paramObj) {
		int payAmount = paramObj.optInt("payAmount");

		return ServiceResultConverter.toSuccessResult(new CmccPayCtrl(GlobalVars.context, payAmount,
				GlobalVars.paymentInfo, GlobalVars.gameName).pay().toJson());
	}

	@Override
	public ServiceResult execute(String method, JSONObject paramObj, String callback) {
		if (METHOD_GET_PAYMENT_INFO.equals(method)) {
			return getPaymentInfo();
		} else if (METHOD_PAY_NOTIFY_CP.equals(method)) {
			return payNotifyCp(paramObj);
		} else if (METHOD_EXIT_SDK.equals(method)) {
			return exitSdk();
		} else if (METHOD_CMCC_GAME_PAY.equals(method)) {
			return cmccGamePay(paramObj);
		} else if (METHOD_CMCC_PAY.equals(method)) {
			return cmccPay(paramObj);
		} else if (METHOD_ALIX_PAY.equals(method)) {
			return alixPay(paramObj, callback);
		}
		return null;
	}

	public ServiceResult getPaymentInfo() {

		// A missing global PaymentInfo is replaced by a fresh default instance, so the caller
		// still gets every key.
		PaymentInfo paymentInfo = GlobalVars.paymentInfo;
		if (paymentInfo == null) {
			paymentInfo = new PaymentInfo();
		}

		JSONObject result = new JSONObject();
		try {

			result.put("roleId", paymentInfo.getRoleId());
			result.put("roleName", paymentInfo.getRoleName());
			result.put("grade", paymentInfo.getGrade());
			result.put("callbackInfo", paymentInfo.getCustomInfo());
			// callbackUrl is always sent as an empty string.
			result.put("callbackUrl", "");
			result.put("allowContinuousPay", paymentInfo.isAllowContinuousPay());
			result.put("notifyUrl", paymentInfo.getNotifyUrl());
			result.put("transactionNumCP", paymentInfo.getTransactionNumCP());

			// The amount is rounded to two decimals and parsed back; for example 0.456 formats as
			// ".46" (pattern "#.00" drops the leading zero) and parses to 0.46. The Chinese locale
			// keeps '.' as the decimal separator, so parseDouble can read the result.
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.CHINESE);
			decimalFormat.applyPattern("#.00");
			result.put("amount", Double.parseDouble(decimalFormat.format(paymentInfo.getAmount())));

		} catch (JSONException e) {
			Logger.report(TAG, "getPaymentInfo", "json", paymentInfo.toString(), null, 2, "core_3.4.5");
			return ServiceResultConverter.toErrorResult(METHOD_GET_PAYMENT_INFO, e);
		} catch (NumberFormatException nfe) {
			Logger.error(TAG, "getPaymentInfo", "转换double类型报错", nfe);
			return ServiceResultConverter.toErrorResult(METHOD_GET_PAYMENT_INFO, nfe);
		}

		return ServiceResultConverter.toWrapSuccessResult(result);
	}

	@Override
	public boolean isSynch(String method) {
		return !METHOD_CMCC_PAY.equals(method) && !METHOD_CMCC_GAME_PAY.equals(method)
				&& !METHOD_ALIX_PAY.equals(method);
	}

	public ServiceResult payNotifyCp(JSONObject paramObj) {
		OrderInfo order = new OrderInfo();

		order.setOrderId(paramObj.optString("orderId"));
		// A missing orderAmount makes optDouble return NaN, which is stored as a NaN float.
		order.setAmount((float) paramObj.optDouble("orderAmount"));
		order.setPayWayId(paramObj.optInt("payWay"));
		order.setPayWayName(paramObj.optString("payWayName"));
		// The result code defaults to 1 when the caller sends no code.
		PayHelper.notifyCp(order, paramObj.optInt("code", 1));

		return ServiceResultConverter.toWrapSuccessResult(null);
	}

}
