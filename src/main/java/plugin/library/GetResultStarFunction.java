/*
 * Exposes getResultStar to Lua; invoke forwards the Lua state to the loader's getResultStar and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class GetResultStarFunction implements NamedJavaFunction {
    final LuaLoader loader;

    GetResultStarFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "getResultStar";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.getResultStar(L);
    }
}
