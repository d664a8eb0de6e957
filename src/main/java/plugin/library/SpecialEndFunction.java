/*
 * Exposes specialEnd to Lua; invoke forwards the Lua state to the loader's specialEnd and returns
 * the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class SpecialEndFunction implements NamedJavaFunction {
    final LuaLoader loader;

    SpecialEndFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "specialEnd";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.specialEnd(L);
    }
}
