/*
 * Static logger over android.util.Log that filters debug and warning output by one shared level,
 * while error and report output is always written.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * 日志。level 0 只输出错误，1 加上警告，2 加上调试信息。
 */
public class Logger {
    /**
     * Starts at 2, so everything prints until setLevel lowers it; values above 2 act like 2 and
     * negative values like 0.
     */
    private static int level = 2;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void debug(String tag, String method, String msg) {
        if (level >= 2)
            Log.d(tag, method + ": " + msg);
    }

    public static void warn(String tag, String method, String msg) {
        if (level >= 1)
            Log.w(tag, method + ": " + msg);
    }

    public static void error(String tag, String method, String msg) {
        error(tag, method, msg, null);
    }

    /**
     * e may be null, in which case only the message is logged.
     */
    public static void error(String tag, String method, String msg, Throwable e) {
        Log.e(tag, method + ": " + msg, e);
    }

    /**
     * 上报错误：type 为错误类别，code 为错误代码，ver 为模块版本
     */
    public static void report(String tag, String method, String type, String msg, Throwable e, int code, String ver) {
        // Only logs; the prefix is built as "[type,code,ver] ", so type "net", code 5 and ver
        // "1.0" give "[net,5,1.0] " before the message.
        error(tag, method, "[" + type + "," + code + "," + ver + "] " + msg, e);
    }
}
