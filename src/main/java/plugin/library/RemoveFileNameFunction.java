/*
 * Exposes removeFileName to Lua; invoke passes the Lua state to the loader's removeFileName and
 * returns the count of values it pushed.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class RemoveFileNameFunction implements NamedJavaFunction {
    final LuaLoader loader;

    RemoveFileNameFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "removeFileName";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.removeFileName(L);
    }
}
