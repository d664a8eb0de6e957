package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class BreakPauseFunction implements NamedJavaFunction {
    final LuaLoader loader;

    BreakPauseFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "breakPause";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.getDefaultState(L);
    }
}
