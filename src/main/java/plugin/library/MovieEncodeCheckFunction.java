/*
 * Exposes movieEncodeCheck to Lua; invoke passes the Lua state to the loader's movieEncodeCheck
 * and returns the count of values it pushed.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class MovieEncodeCheckFunction implements NamedJavaFunction {
    final LuaLoader loader;

    MovieEncodeCheckFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "movieEncodeCheck";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.movieEncodeCheck(L);
    }
}
