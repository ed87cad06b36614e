/*
 * Static helpers built on the Context in GlobalVars, which SdkManager.initSdk has to set before
 * any of them is called.
 */
package cn.uc.gamesdk.lib.app;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.uc.gamesdk.lib.global.GlobalVars;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 应用环境：Context、资源、提示、前后台和锁屏状态
 */
public class ToastUtils {

    public static Context getContext() {
        return GlobalVars.context;
    }

    public static InputStream openAsset(String path) throws IOException {
        return getContext().getAssets().open(path);
    }

    /**
     * 可在任意线程调用，提示在主线程显示
     */
    public static void showToast(final String text) {
        // Posting to a Handler on the main looper lets any thread show a toast, because Toast
        // needs a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean isForeground() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Finds the process named after the package; if there is no such process or the
                // list is null, the result is false.
                if (process.processName.equals(getContext().getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts; every other importance level returns
                    // false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }
}
