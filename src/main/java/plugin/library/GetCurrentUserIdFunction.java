/*
 * Exposes getCurrentUserID to Lua; invoke passes the Lua state to the loader's getCurrentUserId
 * and returns the number of values it pushed.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class GetCurrentUserIdFunction implements NamedJavaFunction {
    final LuaLoader loader;

    GetCurrentUserIdFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "getCurrentUserID";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.getCurrentUserId(L);
    }
}
