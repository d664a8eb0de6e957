/*
 * Exposes listenInfoUrl to Lua; invoke forwards the Lua state to the loader's loadNewsInfo and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class ListenInfoUrlFunction implements NamedJavaFunction {
    final LuaLoader loader;

    ListenInfoUrlFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "listenInfoUrl";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.loadNewsInfo(L);
    }
}
