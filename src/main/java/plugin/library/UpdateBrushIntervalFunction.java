/*
 * Exposes updateBrushInterval to Lua; invoke passes the Lua state to the loader's
 * updateBrushInterval and returns the count of values it pushed.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class UpdateBrushIntervalFunction implements NamedJavaFunction {
    final LuaLoader loader;

    UpdateBrushIntervalFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "updateBrushInterval";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.updateBrushInterval(L);
    }
}
