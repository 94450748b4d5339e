/*
 * Passes each key and its value from the map to Lu.e under the fixed tag "PrintUtil"; a null map
 * throws.
 */
package com.zenvelio.zenvelio.utils;

import java.util.Map;
import java.util.Set;

/**
 *
 * 打印工具类
 *
 */
public class PrintUtil {
    private static final String tag = "PrintUtil";
    public static void printMap(Map<String, String> map) {
        Set<String> set = map.keySet();
        for (String key : set) {
            Lu.e(tag,"key= "+ key + " , value= " + map.get(key));
        }
    }
}
