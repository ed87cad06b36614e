/*
 * Holds a log level and a log size set from outside. The level reaches Logger only when
 * applyLogConfig is called after setLogLevel.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.log.Logger;

/**
 * system.config 下发的日志配置，applyLogConfig 时把级别交给 Logger
 */
public class SessionManager {
    private static int logLevel = 0;
    private static int logSize = 10;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogSize(int size) {
        logSize = size;
    }

    public static void applyLogConfig() {
        Logger.setLevel(logLevel);
    }
}
