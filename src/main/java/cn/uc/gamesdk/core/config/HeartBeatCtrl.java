/*
 * Keeps the session alive by posting "ucid.user.keepalive" on a java.util.Timer, but only while
 * the app is in the foreground and the screen is unlocked. The interval and the timer are static
 * state shared by all callers. startHeartbeat cancels any existing timer before creating a new
 * one, so starts never stack. setInterval changes only the value that the next start will use.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.app.ToastUtils;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.HostConfig;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.net.param.KeepAliveParam;
import cn.uc.gamesdk.lib.info.SystemInfo;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatCtrl {
    private static final String logTag = "HeartBeatCtrl";
    public static final int defaultInterval = 60;
    /**
     * In seconds; 60 unless setInterval has changed it.
     */
    private static int interval = defaultInterval;
    private static Timer timer = null;

    /**
     * The method is synchronized on the class and cancels the previous timer first, so two starts
     * cannot leave two timers running.
     */
    public synchronized static void startHeartbeat() {
        stopHeartbeat();
        if (interval > 0) {
            Logger.debug(logTag, "heartbeatTask", "触发心跳机制");
            timer = new Timer();
            // The first tick runs at once (delay 0) and then repeats every interval * 1000 ms,
            // e.g. 60 gives 60000. Timer.schedule uses fixed delay, so a late tick pushes the
            // later ones back.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // 如果后台运行或是在锁屏中，则不上报心跳包
                        if (ToastUtils.isForeground() && !ToastUtils.isScreenLocked()) {
                            KeepAliveParam paramObj = new KeepAliveParam();
                            paramObj.setSid(GlobalVars.currentSid);

                            // The call is synchronous and runs on the timer's own thread, so a
                            // slow response delays the next tick.
                            Response response = ServerApi.call(HostConfig.getUrl("ucid"),
                                    "ucid.user.keepalive", paramObj,
                                    "core_3.4.5");
                            if (response.isSuccess()) {
                                Logger.debug(logTag, "heartbeatTask", "发送心跳包成功");
                            }
                            else {
                                Logger.warn(logTag, "heartbeatTask", "发送心跳包失败,code=" + response.getCode());
                            }
                        }
                        else {
                            Logger.debug(logTag, "heartbeatTask", "后台运行时或锁屏中，不向服务器发送心跳");
                        }
                    }
                    catch (NullPointerException e) {
                        // A NullPointerException anywhere in a tick cancels the heartbeat for
                        // good, until startHeartbeat is called again.
                        stopHeartbeat();
                    }
                }
            }, 0, interval * 1000);
        }
        else {
            // For example, an interval of 0 creates no timer, and any earlier timer has already
            // been cancelled above.
            Logger.debug(logTag, "Start", String.format("无效的心跳间隔，不向服务器发送心跳，heartbeatInterval=<%ds>", interval));
        }
    }

    /**
     * 设置心跳间隔。
     *
     * @param newInterval 新间隔(单位：秒)
     */
    public static void setInterval(final int newInterval) {
        // A running timer keeps its old period; the new value applies only at the next
        // startHeartbeat. It is also stored in SystemInfo.
        interval = newInterval;
        SystemInfo.setUserAliveInterval(newInterval);
    }

    /**
     * stopHeartbeat 停止心跳机制
     */
    public static void stopHeartbeat() {
        // cancel stops all future ticks, and clearing the field makes repeated calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
            Logger.debug(logTag, "Stop", "心跳停止");
        }
    }
}
