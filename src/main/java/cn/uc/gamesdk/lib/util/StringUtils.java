/*
 * Null-safe string helpers for emptiness checks, equality, host extraction and two-decimal amount
 * formatting.
 */
package cn.uc.gamesdk.lib.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Whitespace-only text such as "  " is blank, though isEmpty calls it non-empty.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 取出url的域名
     */
    public static String getDomain(String url) throws MalformedURLException {
        return new URL(url).getHost();
    }

    /**
     * 金额保留两位小数
     */
    public static String formatAmount(float amount) {
        // The float 12.345f is stored as slightly more than 12.345, so it formats as "12.35"; 0
        // gives "0.00".
        return new DecimalFormat("0.00").format(amount);
    }
}
