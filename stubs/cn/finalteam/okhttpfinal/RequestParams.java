// Stand-in for okhttpfinal (not served): only the members this app calls.
package cn.finalteam.okhttpfinal;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request, in the order they were added.
 */
public class RequestParams {
    final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams(Context context) {
    }

    public void addFormDataPart(String key, String value) {
        params.put(key, value == null ? "" : value);
    }
}
