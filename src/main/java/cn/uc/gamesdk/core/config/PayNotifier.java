/*
 * Sends the pay result data, as a string, to the server's order notify service. String.valueOf
 * turns null data into "null". A failure is only logged; it is never retried or returned.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;

/**
 * 把支付成功的订单告诉SDK服务器
 */
public class PayNotifier {

    public static void notifySuccess(Response payResult) {
        Response response = ServerApi.callJson(null, "pay.order.notify", String.valueOf(payResult.getData()),
                "core_3.4.5");
        if (!response.isSuccess()) {
            Logger.warn("PayNotifier", "notifySuccess", "通知订单失败,code=" + response.getCode());
        }
    }
}
