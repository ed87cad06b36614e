/*
 * Process-wide flag that is true when the class loads and becomes false after clear(); nothing
 * shown sets it back to true.
 */
package cn.uc.gamesdk.lib.info;

import android.content.Context;

/**
 * 进程启动后第一次成功请求 system.config 之前为真
 */
public class ProcessStartFlag {
    private static boolean set = true;

    public static boolean isSet(Context context) {
        return set;
    }

    public static void clear() {
        set = false;
    }
}
