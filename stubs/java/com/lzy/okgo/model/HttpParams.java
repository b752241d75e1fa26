// Stand-in for OkGo 3's HttpParams: the request parameters; a put replaces the key's values unless isReplace is false.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    /**
     * OkGo's HttpParams also holds file params; this stub keeps only these.
     */
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params != null) {
            for (String key : params.urlParamsMap.keySet()) {
                urlParamsMap.put(key, new ArrayList<>(params.urlParamsMap.get(key)));
            }
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return; // as OkGo: a null value is left out
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }
}
