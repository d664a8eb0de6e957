/*
 * Stand-in for com.ansca.corona.CoronaLua (Corona SDK / Solar2D Android runtime, Corona.aar).
 * Only the members the project calls: isListener, newRef, deleteRef.
 * A listener is a function (a JavaFunction value) or a table (a Map) whose field eventName is a function.
 */
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.Map;

public class CoronaLua {
    private CoronaLua() {
    }

    public static boolean isListener(LuaState L, int index, String eventName) {
        Object value = L.getValue(index);
        if (value instanceof JavaFunction) {
            return true;
        }
        return value instanceof Map && ((Map<?, ?>) value).get(eventName) instanceof JavaFunction;
    }

    public static int newRef(LuaState L, int index) {
        return L.ref(L.getValue(index));
    }

    public static void deleteRef(LuaState L, int ref) {
        if (ref > 0) {
            L.unref(ref);
        }
    }
}
