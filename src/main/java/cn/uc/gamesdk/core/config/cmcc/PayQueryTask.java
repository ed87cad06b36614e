/*
 * Polls queryUrl up to 10 times, waiting between pending answers, and returns the first state that
 * is not pending. setChannelData must be called before query, because the timeouts and the
 * interval are read from channelData, which starts as null.
 */
package cn.uc.gamesdk.core.config.cmcc;

import cn.uc.gamesdk.lib.channel.ChannelData;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台轮询计费通道的 queryUrl，直到鉴权完成(-1)或失败(1)
 */
public class PayQueryTask {
    private static final int MAX_QUERY_TIMES = 10;
    private final String appId;
    private final String queryUrl;
    private final String imsi;
    private ChannelData channelData;

    public PayQueryTask(String appId, String queryUrl, String imsi) {
        this.appId = appId;
        this.queryUrl = queryUrl;
        this.imsi = imsi;
    }

    public int query() {
        try {
            JSONObject param = new JSONObject();
            param.put("appId", appId);
            param.put("imsi", imsi);
            for (int i = 0; i < MAX_QUERY_TIMES; i++) {
                Response response = ServerApi.callJson(queryUrl, "cmcc.auth.query", param.toString(), "core_3.4.5",
                        channelData.getConnectTimeout(), channelData.getReadTimeout());
                // A failed response or a non-object response stops polling and gives failed.
                if (!response.isSuccess() || !(response.getData() instanceof JSONObject)) {
                    break;
                }
                JSONObject data = (JSONObject) response.getData();
                int state = data.optInt("state", CmccPayChannel.STATE_FAILED);
                if (state == CmccPayChannel.STATE_DONE) {
                    // Only a done answer replaces channelData, and query returns right after that.
                    channelData = new ChannelData(data);
                }
                if (state != CmccPayChannel.STATE_PENDING) {
                    return state;
                }
                // The interval is in seconds. For example, with interval 5 every pending answer
                // waits 5000 ms, so ten pending answers add up to about 50 s before the result is
                // failed.
                Thread.sleep(channelData.getQueryInterval() * 1000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // An interrupt ends polling and gives failed.
            e.printStackTrace();
        }
        return CmccPayChannel.STATE_FAILED;
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    public void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }
}
