/*
 * Reads a JSON field as text, mapping both an absent key and JSON null to an empty string.
 */
package melberen.pos.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * The value of key as text, or "" when the key is missing or holds JSON null (where optString
     * would give "null").
     */
    public static String checkJOtoStr(JSONObject object, String key) {
        if (object.isNull(key)) {
            return "";
        }
        return object.optString(key);
    }
}
