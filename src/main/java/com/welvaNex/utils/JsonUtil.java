package com.welvaNex.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson helpers for the request pipeline.
 */
public class JsonUtil {

    /**
     * 1 for a JSON object, 2 for a JSON array, 0 for malformed text, 3 for null or empty text.
     */
    public static int getJSONType(String json) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            return 3;
        }
        try {
            Object value = JSON.parse(json);
            if (value instanceof JSONObject) {
                return 1;
            }
            if (value instanceof JSONArray) {
                return 2;
            }
        } catch (RuntimeException e) {
            MyLog.e("JsonUtil", e.toString());
        }
        return 0;
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static JSONObject parseObject(Object json) {
        return JSON.parseObject(String.valueOf(json));
    }

    /**
     * With no class the elements stay JSON values.
     */
    public static List parseArray(String json, Class clazz) {
        return clazz == null ? JSON.parseArray(json) : JSON.parseArray(json, clazz);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
