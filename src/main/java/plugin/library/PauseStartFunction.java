/*
 * Exposes pauseStart to Lua; invoke forwards the Lua state to the loader's pauseStart and returns
 * the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class PauseStartFunction implements NamedJavaFunction {
    final LuaLoader loader;

    PauseStartFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "pauseStart";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.pauseStart(L);
    }
}
