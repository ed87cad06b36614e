/*
 * Base class for services the page can reach. WebBridge sets ctx once at registration, then calls
 * isSynch to choose a thread and execute to run the method.
 */
package cn.uc.gamesdk.bridge.api;

import cn.uc.gamesdk.bridge.WebBridge;

import org.json.JSONObject;

/**
 * 页面通过 WebBridge 调用的服务
 */
public abstract class Service {
    protected WebBridge ctx;

    public void setCtx(WebBridge ctx) {
        this.ctx = ctx;
    }

    /** 返回null表示没有这个方法 */
    public abstract ServiceResult execute(String method, JSONObject paramObj, String callback);

    /** 为真时在调用线程直接执行，否则在后台线程执行 */
    public abstract boolean isSynch(String method);
}
