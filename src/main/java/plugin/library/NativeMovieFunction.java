/*
 * Exposes nativeMovie to Lua; invoke forwards the Lua state to the loader's nativeMovie and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class NativeMovieFunction implements NamedJavaFunction {
    final LuaLoader loader;

    NativeMovieFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "nativeMovie";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.nativeMovie(L);
    }
}
