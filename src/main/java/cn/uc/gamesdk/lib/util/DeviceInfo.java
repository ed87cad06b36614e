/*
 * Reads IMEI, IMSI, line number and SIM state from TelephonyManager. The three string getters
 * catch SecurityException and return "" when a permission is missing; otherwise the platform's
 * value is passed through unchanged and may be null. isSimReady does not catch anything.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机信息。没有读取权限时返回空串。
 */
public class DeviceInfo {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isSimReady(Context context) {
        // Any state other than READY, such as absent or locked, gives false; the smsSendMessage
        // test sets ABSENT to get the SIM error.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
