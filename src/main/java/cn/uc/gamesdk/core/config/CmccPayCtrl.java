/*
 * Runs one carrier-billing payment through CmccPayChannel, and picks the path from the channel's
 * authorization state. If loadSavedAuth succeeds, login and pay run on the caller's thread.
 * Otherwise queryAuth decides what happens next. On failure an error is returned. On pending, a
 * background thread polls the query, logs in, pays and tells the user by toast, guarded by a
 * payment timestamp kept in SystemInfo. On done, the queried data is stored and the payment runs
 * synchronously. The Response that pay() returns is the final result only on the synchronous
 * paths.
 */
package cn.uc.gamesdk.core.config;

import android.content.Context;

import cn.uc.gamesdk.core.config.cmcc.CmccPayChannel;
import cn.uc.gamesdk.core.config.cmcc.PayQueryTask;
import cn.uc.gamesdk.core.event.EventDispatcher;
import cn.uc.gamesdk.lib.app.ToastUtils;
import cn.uc.gamesdk.lib.channel.ChannelData;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.info.SystemInfo;
import cn.uc.gamesdk.lib.order.OrderInfo;
import cn.uc.gamesdk.lib.util.DeviceInfo;
import cn.uc.gamesdk.lib.util.JsonUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONObject;

public class CmccPayCtrl {
    private static final String logTag = "CmccPayCtrl";

    private Context context;
    private float amount;
    private PaymentInfo paymentInfo;
    private String gameName;
    private Response payResult = null;

    /**
     * A null paymentInfo is replaced here with an empty PaymentInfo, so every later channel.pay
     * call receives a non-null object.
     */
    public CmccPayCtrl(Context context, float amount, PaymentInfo paymentInfo, String gameName) {
        this.context = context;
        this.amount = amount;
        this.paymentInfo = paymentInfo;
        this.gameName = gameName;

        if (this.paymentInfo == null) {
            this.paymentInfo = new PaymentInfo();
        }
    }

    /**
     * Returns code -8 with a message when a step fails, -7 when the payment was handed to a
     * background thread, and otherwise the channel's own pay Response. If queryAuth returns a
     * state other than the three handled below, no branch assigns payResult, so its earlier value
     * is returned (null on a first call).
     */
    public Response pay() {
        final CmccPayChannel channel = new CmccPayChannel();
        // The saved-authorization path runs only when loadSavedAuth reports STATE_DONE;
        // PayNotifier is told only about a successful payment.
        if (channel.loadSavedAuth() == CmccPayChannel.STATE_DONE) {
            if (channel.login() == CmccPayChannel.STATE_DONE) {
                payResult = channel.pay(this.amount, this.paymentInfo);
                if (payResult.isSuccess()) {
                    PayNotifier.notifySuccess(payResult);
                }
            }
            else {
                payResult = Response.error(-8, "充值失败,请稍候再次尝试");
                Logger.report(logTag, "pay", "unknown",
                        "提示信息：充值失败,请稍候再次尝试。\r\n失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n",
                        null, 3, "core_3.4.5");
            }
        }
        else {
            // No saved authorization was usable, so the server is asked, and the answer decides
            // among the three branches below.
            int downloadAuthorizeState = channel.queryAuth();
            if (downloadAuthorizeState == CmccPayChannel.STATE_FAILED) {
                payResult = Response.error(-8, "充值失败,请稍候再次尝试");
                Logger.report(logTag, "pay", "unknown",
                        "提示信息：充值失败,请稍候再次尝试。\r\n失败步骤：调用查询接口时验证失败或者查询接口网络出现问题。\r\n",
                        null, 3, "core_3.4.5");
            }
            else if (downloadAuthorizeState == CmccPayChannel.STATE_PENDING) {
                // The thread is only built here; it is started inside the synchronized guard
                // below, and it captures this channel so the query result can be written back into
                // it.
                Thread payThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The 15-minute guard below marks the payment in progress before this
                        // thread starts. Both branches of the query result reset the timestamp to
                        // -1, which releases the guard.
                        ChannelData channelData = channel.getChannelData();
                        // The query task is built from the channel's app id, query URL and IMSI,
                        // then given the full channel data so its updated copy can be read back
                        // after the query.
                        PayQueryTask payQueryTask = new PayQueryTask(channelData.getAppId(), channelData.getQueryUrl(), channelData.getImsi());
                        payQueryTask.setChannelData(channel.getChannelData());

                        // failTips is shown only when the query itself does not return STATE_DONE.
                        String failTips = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："+gameName+",充值"+amount+"元）";
                        String toastTips;

                        int code = payQueryTask.query();
                        if (code == CmccPayChannel.STATE_DONE) {
                            // Copying the queried data back and storing it through updateAuth must
                            // happen before login, which uses the channel's current data.
                            channel.setChannelData(payQueryTask.getChannelData());
                            channel.updateAuth();
                            try {
                                // The query interval is in seconds, e.g. 5 gives a 5000 ms wait;
                                // an interrupt ends the wait early and login proceeds.
                                Thread.sleep(channel.getChannelData().getQueryInterval() * 1000);
                            }
                            catch (InterruptedException e) {
                            }

                            if (channel.login() == CmccPayChannel.STATE_DONE) {
                                payResult = channel.pay(amount, paymentInfo);
                                if (payResult.isSuccess()) {
                                    toastTips = "您的充值请求已提交,正在处理中。请2-3分钟后查看游戏帐户（游戏名称：" + gameName + ",充值" + StringUtils.formatAmount(amount) + "元）";
                                    PayNotifier.notifySuccess(payResult);
                                    // On success an order with pay-way id 1021 and the orderId
                                    // read from the response JSON (an empty string if absent) is
                                    // dispatched as event 0; the cast requires getData to return a
                                    // JSONObject.
                                    OrderInfo order = new OrderInfo();
                                    order.setAmount(amount);
                                    order.setPayWayId(1021);
                                    order.setPayWayName("中国移动手机话费充值");
                                    order.setOrderId(JsonUtils.optString((JSONObject) payResult.getData(), "orderId", ""));
                                    EventDispatcher.dispatch(0, order);
                                }
                                else {
                                    Logger.report(logTag, "pay thread", "unknown",
                                            "提示信息：充值失败,请稍候再次尝试。\r\n失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n",
                                            null, 3, "core_3.4.5");
                                    toastTips = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称：" + gameName + ",充值" + StringUtils.formatAmount(amount) + "元）";
                                }
                            }
                            else {
                                Logger.report(logTag, "pay thread", "unknown",
                                        "提示信息：充值失败,请稍候再次尝试。\r\n出错步骤：下载鉴权出错,出错的具体步骤为：" + code
                                                + "\r\n", null, 3,
                                        "core_3.4.5");
                                toastTips = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称：" + gameName + ",充值" + StringUtils.formatAmount(amount) + "元）";
                            }

                            // The timestamp is reset after the toast text is chosen, whatever the
                            // login or pay outcome.
                            SystemInfo.setPayTimestamp(-1L);
                            ToastUtils.showToast(toastTips);
                        }
                        else {
                            SystemInfo.setPayTimestamp(-1L);
                            ToastUtils.showToast(failTips);
                        }
                    }
                });

                // 上次充值未满15分钟时不重复提交
                long ts = 0l;
                boolean isPaying = false;
                // A timestamp at or below 0 means no payment is pending. Otherwise a new thread
                // starts only after 15 * 60 * 1000 = 900000 ms have passed.
                // The check and the mark are one step, so a second call cannot pass before the
                // first is marked.
                synchronized (CmccPayCtrl.class) {
                    // Example: a mark set 10 minutes ago gives 600000 ms, not more than 900000, so
                    // isPaying is set and the built thread is never started; a mark older than 15
                    // minutes is overwritten and a new thread starts.
                    if ((ts = SystemInfo.getPayTimestamp()) > 0l) {
                        if ((System.currentTimeMillis() - ts) > 15 * 60 * 1000) {
                            SystemInfo.setPayTimestamp(System.currentTimeMillis());
                            payThread.start();
                        }
                        else {
                            isPaying = true;
                        }
                    }
                    else {
                        SystemInfo.setPayTimestamp(System.currentTimeMillis());
                        payThread.start();
                    }
                }

                if (isPaying) {
                    // -8 here means the request was refused as a repeat; no thread was started for
                    // it.
                    payResult = Response.error(-8, "充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
                }
                else {
                    // -7 means the payment is running in the background; its real outcome reaches
                    // the user only through the toast and PayNotifier.
                    payResult = Response.of(-7, "充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
                }
            }
            else if (downloadAuthorizeState == CmccPayChannel.STATE_DONE) {
                // The query already returned usable authorization, so everything runs on the
                // caller's thread. The device IMSI replaces the channel's value only when it is
                // non-empty, and both timeouts are set to 30 before updateAuth stores the data.
                ChannelData channelData = channel.getChannelData();
                String imsi = DeviceInfo.getImsi(context);
                if (imsi != null && imsi.length() > 0) {
                    channelData.setImsi(imsi);
                }
                channelData.setConnectTimeout(30);
                channelData.setReadTimeout(30);

                channel.updateAuth();
                if (channel.login() == CmccPayChannel.STATE_DONE) {
                    payResult = channel.pay(amount, paymentInfo);
                } else {
                    payResult = Response.error(-8, "充值失败,请稍候再次尝试");
                    Logger.report(logTag, "pay thread", "unknown", "提示信息：充值失败,请稍候再次尝试。\r\n失败步骤：通过查询接口成功获取KUL信息后,登录步骤。\r\n", null,
                            3, "core_3.4.5");
                }
            }
        }

        return payResult;
    }
}
