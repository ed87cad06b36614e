/*
 * Stores the given JSON object as it is; config is null until parse is called.
 */
package cn.uc.gamesdk.core.msg.tips;

import org.json.JSONObject;

/**
 * 消息提示配置
 */
public class MsgTipsConfig {
    public static JSONObject config = null;

    public static void parse(JSONObject msgTips) {
        config = msgTips;
    }
}
