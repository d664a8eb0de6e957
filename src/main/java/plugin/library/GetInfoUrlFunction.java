/*
 * Exposes getInfoUrl to Lua; invoke forwards the Lua state to the loader's getNewsUrl and returns
 * the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class GetInfoUrlFunction implements NamedJavaFunction {
    final LuaLoader loader;

    GetInfoUrlFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "getInfoUrl";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.getNewsUrl(L);
    }
}
