/*
 * A shared flag; the button is not hidden unless it is changed.
 */
package cn.uc.gamesdk.core.settings;

public class FloatButtonSettings {
    public static boolean hidden = false;
}
