/*
 * A shared duration whose setter overwrites it without checking the value.
 */
package cn.uc.gamesdk.core.view.tips;

public class LoginTips {
    /** 自动登录tips显示时长(秒) */
    public static int showTime = 3;

    public static void setShowTime(int seconds) {
        showTime = seconds;
    }
}
