/*
 * Stand-in for com.naef.jnlua.JavaFunction (JNLua, as bundled with the Corona runtime).
 * Only the member the project calls. The real library is not rebuilt here.
 */
package com.naef.jnlua;

/**
 * A Java function that Lua can call. Returns the number of values it pushed.
 */
public interface JavaFunction {
    int invoke(LuaState L);
}
