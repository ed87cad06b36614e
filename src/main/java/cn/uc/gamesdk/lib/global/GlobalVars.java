/*
 * Mutable static fields with defaults, shared across the SDK; nothing here synchronizes access to
 * them.
 */
package cn.uc.gamesdk.lib.global;

import android.content.Context;

/**
 * 全局变量
 */
public class GlobalVars {
    /**
     * SdkManager.initSdk sets this to the application context, and ToastUtils reads it.
     */
    public static Context context = null;
    public static PaymentInfo paymentInfo = null;
    public static String gameName = "";
    /**
     * Starts empty and is replaced by SidStore.updateSid.
     */
    public static String currentSid = "";
    public static boolean debugMode = false;
    public static boolean initSucceeded = false;
    public static int apiLimitCount = 10;
    public static int apiLimitPeriod = 60;
    public static int firstTipsDispalyDelay = 3000;
    public static int getTipsInfoDelay = 60000;
    public static int getMsgInterval = 300;
    public static int tipsShowInterval = 5000;
}
