/*
 * The login screen style shared across the process; it is DEFAULT until changed.
 */
package cn.uc.gamesdk.core.settings;

import cn.uc.gamesdk.lib.consts.UCLoginFaceType;

public class LoginUiSettings {
    public static UCLoginFaceType faceType = UCLoginFaceType.DEFAULT;
}
