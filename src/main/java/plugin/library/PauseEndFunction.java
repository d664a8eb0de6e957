/*
 * Exposes pauseEnd to Lua; invoke forwards the Lua state to the loader's checkActivity and returns
 * the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class PauseEndFunction implements NamedJavaFunction {
    final LuaLoader loader;

    PauseEndFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "pauseEnd";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.checkActivity(L);
    }
}
