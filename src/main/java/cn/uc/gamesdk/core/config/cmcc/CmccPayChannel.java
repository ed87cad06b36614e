/*
 * Wraps a billing channel whose state is a ChannelData JSON: queryAuth fetches it from the server,
 * updateAuth saves it to preferences, loadSavedAuth restores it, and login and pay send it back.
 * Every request goes through request, which reads the connect and read timeouts from the current
 * channel data, so replacing channelData also changes the timeouts of later calls. Methods report
 * outcomes through the state constants or a Response instead of throwing.
 */
package cn.uc.gamesdk.core.config.cmcc;

import cn.uc.gamesdk.lib.channel.ChannelData;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.info.SystemInfo;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国移动话费计费通道。状态码：-1 完成，0 等待中，1 失败。
 */
public class CmccPayChannel {
    public static final int STATE_DONE = -1;
    public static final int STATE_PENDING = 0;
    public static final int STATE_FAILED = 1;
    private static final String KEY_SAVED_AUTH = "cmccChannelData";

    /**
     * Starts as an empty object, so the ChannelData timeout defaults apply until real data
     * arrives.
     */
    private ChannelData channelData = new ChannelData(null);

    /** 读取 updateAuth 保存的鉴权数据 */
    public int loadSavedAuth() {
        String saved = SystemInfo.prefs().getString(KEY_SAVED_AUTH, null);
        try {
            // Saved data that cannot be parsed is removed so later loads do not fail on it again.
            // Missing data and broken data both return STATE_FAILED.
            if (saved != null) {
                channelData = new ChannelData(new JSONObject(saved));
                return STATE_DONE;
            }
        } catch (JSONException e) {
            SystemInfo.prefs().edit().remove(KEY_SAVED_AUTH).commit();
        }
        return STATE_FAILED;
    }

    public void updateAuth() {
        // Saves whatever channelData holds at the moment, even the initial empty object.
        SystemInfo.prefs().edit().putString(KEY_SAVED_AUTH, channelData.toString()).commit();
    }

    /** 向计费服务器查询下载鉴权，返回它的 state */
    public int queryAuth() {
        JSONObject param = new JSONObject();
        try {
            param.put("imsi", DeviceInfo.getImsi(GlobalVars.context));
        } catch (JSONException e) {
            return STATE_FAILED;
        }
        Response response = request("cmcc.auth.query", param.toString());
        // The data must be a JSON object; anything else counts as failure and leaves channelData
        // unchanged.
        if (!response.isSuccess() || !(response.getData() instanceof JSONObject)) {
            return STATE_FAILED;
        }
        JSONObject data = (JSONObject) response.getData();
        // channelData is replaced before the state is read, so the new data is kept even for a
        // pending or failed state. A missing state reads as failed.
        channelData = new ChannelData(data);
        return data.optInt("state", STATE_FAILED);
    }

    public int login() {
        // Maps server success to STATE_DONE and anything else to STATE_FAILED; it never returns
        // pending.
        return request("cmcc.login", channelData.toString()).isSuccess() ? STATE_DONE : STATE_FAILED;
    }

    public Response pay(float amount, PaymentInfo paymentInfo) {
        try {
            // Copies the channel data by parsing its string, so the order fields are added to the
            // copy and not to the stored data.
            JSONObject param = new JSONObject(channelData.toString());
            param.put("amount", amount);
            param.put("roleId", paymentInfo.getRoleId());
            param.put("customInfo", paymentInfo.getCustomInfo());
            param.put("notifyUrl", paymentInfo.getNotifyUrl());
            param.put("transactionNumCP", paymentInfo.getTransactionNumCP());
            return request("cmcc.pay", param.toString());
        } catch (JSONException e) {
            return Response.error(-8, "充值失败,请稍候再次尝试");
        }
    }

    private Response request(String service, String json) {
        return ServerApi.callJson(null, service, json, "core_3.4.5", channelData.getConnectTimeout(),
                channelData.getReadTimeout());
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    public void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }
}
