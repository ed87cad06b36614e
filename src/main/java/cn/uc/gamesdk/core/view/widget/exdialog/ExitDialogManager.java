/*
 * Holds the exit dialog config array; it is null until assigned.
 */
package cn.uc.gamesdk.core.view.widget.exdialog;

import org.json.JSONArray;

/**
 * 退出框配置
 */
public class ExitDialogManager {
    public static JSONArray configArray = null;
}
