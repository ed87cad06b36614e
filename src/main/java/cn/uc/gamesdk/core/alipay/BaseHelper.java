/*
 * Turns a flat key=value string into a JSON object; a repeated key keeps its last value.
 */
package cn.uc.gamesdk.core.alipay;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

    /**
     * 把以 separator 分隔的 "k=v" 串转为JSON
     */
    public static JSONObject string2JSON(String text, String separator) throws JSONException {
        JSONObject json = new JSONObject();
        for (String pair : text.split(separator)) {
            // Only the first '=' splits, so a=b=c gives key a and value b=c. pos > 0 skips pairs
            // that have no '=' or an empty key.
            int pos = pair.indexOf('=');
            if (pos > 0) {
                json.put(pair.substring(0, pos), pair.substring(pos + 1));
            }
        }
        return json;
    }
}
