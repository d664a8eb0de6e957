/*
 * Exposes movieEncode to Lua; invoke forwards the Lua state to the loader's runDownloadTask and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class MovieEncodeFunction implements NamedJavaFunction {
    final LuaLoader loader;

    MovieEncodeFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "movieEncode";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.runDownloadTask(L);
    }
}
