/*
 * Part of the backend stand-in: the reply envelope {"result":"1"|"0","msg":..,"data":{<wrapper>:..}}.
 */
package com.obrilin.quhecha.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Reply {
    private Reply() {
    }

    static String ok(String msg) {
        return envelope("1", msg, new JsonObject());
    }

    static String ok(String msg, String wrapper, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(wrapper, value);
        return envelope("1", msg, data);
    }

    static String fail(String msg) {
        return envelope("0", msg, new JsonObject());
    }

    static String envelope(String result, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o.toString();
    }
}
