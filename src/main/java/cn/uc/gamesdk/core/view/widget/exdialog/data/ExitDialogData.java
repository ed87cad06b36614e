/*
 * parse rebuilds items from this class's own configArray, not from the one in ExitDialogManager.
 */
package cn.uc.gamesdk.core.view.widget.exdialog.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退出框的各项内容，由 configArray 解析得到
 */
public class ExitDialogData {
    public static JSONArray configArray = null;
    public static final List<JSONObject> items = new ArrayList<JSONObject>();

    public static void parse() {
        // Cleared first, so repeated parses do not duplicate items.
        items.clear();
        // A null configArray leaves items empty, and entries that are not objects are skipped.
        for (int i = 0; configArray != null && i < configArray.length(); i++) {
            JSONObject item = configArray.optJSONObject(i);
            if (item != null)
                items.add(item);
        }
    }
}
