/*
 * Exposes gameEnd to Lua; invoke hands the Lua state to the loader's gameEnd and returns the
 * result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class GameEndFunction implements NamedJavaFunction {
    final LuaLoader loader;

    GameEndFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "gameEnd";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.gameEnd(L);
    }
}
