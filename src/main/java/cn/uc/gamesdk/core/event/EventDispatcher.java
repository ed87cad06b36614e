/*
 * Keeps one listener. dispatch calls it on the caller's thread and silently drops the event when
 * no listener is set.
 */
package cn.uc.gamesdk.core.event;

import cn.uc.gamesdk.lib.global.UniversalCallback;

/**
 * 把SDK事件(如支付结果)交给游戏的监听器
 */
public class EventDispatcher {
    private static UniversalCallback<Object> listener = null;

    public static void setListener(UniversalCallback<Object> newListener) {
        listener = newListener;
    }

    public static void dispatch(int code, Object data) {
        if (listener != null) {
            listener.callback(code, data);
        }
    }
}
