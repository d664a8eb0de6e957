/*
 * Exposes pauseResume to Lua; invoke forwards the Lua state to the loader's pauseResume and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class PauseResumeFunction implements NamedJavaFunction {
    final LuaLoader loader;

    PauseResumeFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "pauseResume";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.pauseResume(L);
    }
}
