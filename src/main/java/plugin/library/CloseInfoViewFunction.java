/*
 * Exposes closeInfoView to Lua; invoke passes the Lua state to the loader's destroyWebView and
 * returns its count of pushed results.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CloseInfoViewFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CloseInfoViewFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "closeInfoView";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.destroyWebView(L);
    }
}
