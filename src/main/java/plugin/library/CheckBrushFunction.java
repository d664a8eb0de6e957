package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CheckBrushFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CheckBrushFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "checkBrush";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.getReadyState(L);
    }
}
