package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CheckUnSafelyFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CheckUnSafelyFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "checkUnSafely";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.getPlayerTime(L);
    }
}
