/*
 * Exposes nativeMoviePlayCheck to Lua; invoke passes the Lua state to the loader's
 * getCountdownFlag and returns the count of values it pushed.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class NativeMoviePlayCheckFunction implements NamedJavaFunction {
    final LuaLoader loader;

    NativeMoviePlayCheckFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "nativeMoviePlayCheck";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.getCountdownFlag(L);
    }
}
