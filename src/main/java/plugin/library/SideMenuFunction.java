/*
 * Exposes sideMenu to Lua; invoke hands the Lua state to the loader's sideMenu and returns the
 * result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class SideMenuFunction implements NamedJavaFunction {
    final LuaLoader loader;

    SideMenuFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "sideMenu";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.sideMenu(L);
    }
}
