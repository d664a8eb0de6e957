/*
 * Exposes gotoTitle to Lua; invoke forwards the Lua state to the loader's gotoTitle and returns
 * the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class GotoTitleFunction implements NamedJavaFunction {
    final LuaLoader loader;

    GotoTitleFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "gotoTitle";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.gotoTitle(L);
    }
}
