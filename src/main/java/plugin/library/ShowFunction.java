/*
 * Exposes show to Lua; invoke hands the Lua state to the loader's openDictionary and returns the
 * result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class ShowFunction implements NamedJavaFunction {
    final LuaLoader loader;

    ShowFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "show";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.openDictionary(L);
    }
}
