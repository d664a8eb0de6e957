/*
 * Stand-in for com.naef.jnlua.NamedJavaFunction (JNLua, as bundled with the Corona runtime).
 * Only the member the project calls. The real library is not rebuilt here.
 */
package com.naef.jnlua;

/**
 * A Java function with the name under which LuaState.register puts it into a module table.
 */
public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
