/*
 * Exposes gameLoopEnd to Lua; invoke forwards the Lua state to the loader's ignore method and
 * returns that method's result count.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class GameLoopEndFunction implements NamedJavaFunction {
    final LuaLoader loader;

    GameLoopEndFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "gameLoopEnd";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.ignore(L);
    }
}
