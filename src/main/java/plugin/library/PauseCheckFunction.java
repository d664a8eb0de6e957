/*
 * Exposes pause_check to Lua; invoke forwards the Lua state to the loader's getStartFlag and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class PauseCheckFunction implements NamedJavaFunction {
    final LuaLoader loader;

    PauseCheckFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "pause_check";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.getStartFlag(L);
    }
}
