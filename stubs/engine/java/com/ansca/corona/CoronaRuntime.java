/*
 * Stand-in for com.ansca.corona.CoronaRuntime (Corona SDK / Solar2D Android runtime, Corona.aar).
 * Only the member the project calls: getLuaState. One runtime per stand-in CoronaActivity.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
