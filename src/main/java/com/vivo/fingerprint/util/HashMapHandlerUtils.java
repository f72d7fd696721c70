package com.vivo.fingerprint.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class HashMapHandlerUtils {

    /**
     * Every key of map whose value equals value, in the map's iteration order.
     */
    public static ArrayList<Object> getKey(Map<?, ?> map, Object value) {
        ArrayList<Object> keyList = new ArrayList<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (Objects.equals(entry.getValue(), value)) {
                keyList.add(entry.getKey());
            }
        }
        return keyList;
    }
}
