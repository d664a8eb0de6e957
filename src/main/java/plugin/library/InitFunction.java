/*
 * Exposes init to Lua; invoke passes the Lua state to the loader's setEventListener and returns
 * the count of values it pushed.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class InitFunction implements NamedJavaFunction {
    final LuaLoader loader;

    InitFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "init";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.setEventListener(L);
    }
}
