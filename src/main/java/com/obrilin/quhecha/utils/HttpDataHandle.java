/*
 * Static helper that takes a string map and returns an empty string for any input.
 */
package com.obrilin.quhecha.utils;

import java.util.HashMap;

public class HttpDataHandle {
    public static String dataHandle(HashMap<String, String> mapTest) {
        return "";
    }

}
