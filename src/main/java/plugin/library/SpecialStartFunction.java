/*
 * Exposes specialStart to Lua; invoke forwards the Lua state to the loader's specialStart and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class SpecialStartFunction implements NamedJavaFunction {
    final LuaLoader loader;

    SpecialStartFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "specialStart";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.specialStart(L);
    }
}
