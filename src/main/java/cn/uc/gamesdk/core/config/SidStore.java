/*
 * Stores the session id in GlobalVars and then starts the heartbeat; the timeout is only logged.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 当前会话的sid，由心跳保持有效
 */
public class SidStore {

    public static void updateSid(String sid, int timeout) {
        Logger.debug("SidStore", "updateSid", "timeout=" + timeout);
        GlobalVars.currentSid = sid;
        HeartBeatCtrl.startHeartbeat();
    }
}
