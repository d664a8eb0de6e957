/*
 * Exposes gameStart to Lua; invoke forwards the Lua state to the loader's startNewSession and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class GameStartFunction implements NamedJavaFunction {
    final LuaLoader loader;

    GameStartFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "gameStart";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.startNewSession(L);
    }
}
