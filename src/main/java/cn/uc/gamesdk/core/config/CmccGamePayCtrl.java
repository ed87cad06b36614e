/*
 * Runs one carrier-billing payment as a chain of blocking server calls: an optional login, a
 * download step, then the pay call to payUrl. A failed response from any step is returned as it is
 * and ends the chain. Any exception is reported and then becomes a generic -8 error. The shared
 * CmccConfigInfo carries state between steps: login writes the phone number and payKey into it and
 * into the cache, and the pay step reads them back. The sleeps and network calls make this unfit
 * for the main thread.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.cache.CmccInfoCache;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.CmccConfigInfo;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;

import org.json.JSONObject;

/**
 * 中国移动游戏计费：手机号未知(type 1)时先登录取得手机号和payKey并按IMEI缓存，再下载计费页，最后支付
 */
public class CmccGamePayCtrl {
    private static final String logTag = "CmccGamePayCtrl";

    private final CmccConfigInfo info;
    private final String token;
    private final String payUrl;
    private final String ver;
    private final int type;
    private final int orderAmount;
    private final String tradeId;
    private final String domain;

    public CmccGamePayCtrl(CmccConfigInfo info, String token, String payUrl, String ver, int type, int orderAmount,
            String tradeId, String domain) {
        this.info = info;
        this.token = token;
        this.payUrl = payUrl;
        this.ver = ver;
        this.type = type;
        this.orderAmount = orderAmount;
        this.tradeId = tradeId;
        this.domain = domain;
    }

    public Response pay() {
        try {
            // Only type 1 logs in; every other type relies on the phone number and payKey already
            // held in info.
            if (type == 1) {
                // Thread.sleep takes milliseconds, so the delays from info are taken in
                // milliseconds.
                Thread.sleep(info.getDelayLogin());
                Response login = call(info.getLoginUrl(), "cmcc.game.login", new JSONObject().put("imei", info.getImei()));
                if (!login.isSuccess()) {
                    return login;
                }
                // Assumes the login data is a JSON object; anything else throws ClassCastException
                // and ends in the generic error.
                JSONObject user = (JSONObject) login.getData();
                info.setPhoneNumber(user.optString("phoneNumber"));
                info.setPayKey(user.optString("payKey"));
                // The cache is written before the download step, so the login result stays saved
                // even if a later step fails.
                CmccInfoCache.getInstance().put(info.getImei(), info);
            }
            Thread.sleep(info.getDelayDown());
            Response download = call(info.getDownUrl(), "cmcc.game.download", new JSONObject().put("token", token));
            if (!download.isSuccess()) {
                return download;
            }
            JSONObject param = new JSONObject().put("token", token).put("tradeId", tradeId)
                    .put("orderAmount", orderAmount).put("type", type).put("domain", domain)
                    .put("phoneNumber", info.getPhoneNumber()).put("payKey", info.getPayKey());
            return call(payUrl, "cmcc.game.pay", param);
        } catch (Exception e) {
            Logger.report(logTag, "pay", "unknown", e.toString(), e, 2, ver);
            return Response.error(-8, "充值失败,请稍候再次尝试");
        }
    }

    /**
     * Mutates the param it is given, adding ua and referUrl to every request before sending it.
     */
    private Response call(String url, String service, JSONObject param) throws Exception {
        param.put("ua", info.getUa());
        param.put("referUrl", info.getReferUrl());
        return ServerApi.callJson(url, service, param.toString(), ver);
    }
}
