/*
 * Exposes showUserName to Lua; invoke forwards the Lua state to the loader's showUserName and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class ShowUserNameFunction implements NamedJavaFunction {
    final LuaLoader loader;

    ShowUserNameFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "showUserName";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.showUserName(L);
    }
}
