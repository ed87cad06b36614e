/*
 * Lazily reads a bundled asset as a JSON array and caches it for the life of the process.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.app.ToastUtils;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;

/**
 * 随包的 sdkServer_service_config.json：各服务需要加密的字段
 */
public class ServiceConfig {
    private static final String PATH = "ucgamesdk/config/sdkServer_service_config.json";
    private static JSONArray config = null;

    /**
     * Synchronized, so callers that race on the first call parse the asset only once.
     */
    public static synchronized JSONArray getServiceConfig() {
        if (config == null) {
            try {
                InputStream in = ToastUtils.openAsset(PATH);
                try {
                    config = new JSONArray(StreamUtils.decode(in));
                } finally {
                    // Closed in finally so the stream is released even when decoding or parsing
                    // throws.
                    in.close();
                }
            } catch (Exception e) {
                Logger.report("ServiceConfig", "getServiceConfig", "resource", PATH, e, 2, "core_3.4.5");
                // A failure returns a new empty array and caches nothing, so the next call tries
                // the asset again.
                return new JSONArray();
            }
        }
        return config;
    }
}
