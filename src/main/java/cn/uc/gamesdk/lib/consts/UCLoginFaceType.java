/*
 * Three login screen styles; LoginUiSettings starts with DEFAULT.
 */
package cn.uc.gamesdk.lib.consts;

public enum UCLoginFaceType {
    DEFAULT, USE_STANDARD, USE_WIDGET
}
