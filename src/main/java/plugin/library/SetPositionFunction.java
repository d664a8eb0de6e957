/*
 * Exposes setPosition to Lua; invoke forwards the Lua state to the loader's setPosition and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class SetPositionFunction implements NamedJavaFunction {
    final LuaLoader loader;

    SetPositionFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "setPosition";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.setPosition(L);
    }
}
