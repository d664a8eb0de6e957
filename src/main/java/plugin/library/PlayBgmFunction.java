/*
 * Exposes playBGM to Lua; invoke hands the Lua state to the loader's doNothing and returns the
 * result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class PlayBgmFunction implements NamedJavaFunction {
    final LuaLoader loader;

    PlayBgmFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "playBGM";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.doNothing(L);
    }
}
