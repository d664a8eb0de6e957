/*
 * Exposes openInfoView to Lua; invoke forwards the Lua state to the loader's loadWebUrl and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class OpenInfoViewFunction implements NamedJavaFunction {
    final LuaLoader loader;

    OpenInfoViewFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "openInfoView";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.loadWebUrl(L);
    }
}
