/*
 * Singleton entry point that starts the SDK and stops its heartbeat.
 */
package cn.uc.gamesdk.core.manager;

import android.content.Context;

import cn.uc.gamesdk.core.config.HeartBeatCtrl;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * SDK的启动和退出
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * 应用本地配置，再在后台请求服务器配置
     */
    public void initSdk(Context context) {
        // Stores the application context, so the global never holds on to the Activity that was
        // passed in.
        GlobalVars.context = context.getApplicationContext();
        // Set before any config is loaded, so it is true even if loading fails.
        GlobalVars.initSucceeded = true;
        // Local config is applied first, so its values are in place while the server config loads
        // in the background.
        SystemConfigCtrl.initSystemConfigFromLocal();
        SystemConfigCtrl.loadSystemConfigAsync();
    }

    public void exitSdk() {
        HeartBeatCtrl.stopHeartbeat();
    }
}
