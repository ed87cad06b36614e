/*
 * Static settings shared across the process, with defaults of not disabled, remind 6 and force 12.
 * The setters overwrite these values without checking their range.
 */
package cn.uc.gamesdk.core.account;

/**
 * 随机密码修改提醒配置
 */
public class PasswordUpdateConfig {
    public static boolean disabled = false;
    public static int remindTime = 6;
    public static int forceTime = 12;

    public static void setDisabled(boolean value) {
        disabled = value;
    }

    public static void setRemindTime(int value) {
        remindTime = value;
    }

    public static void setForceTime(int value) {
        forceTime = value;
    }
}
