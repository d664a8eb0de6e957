package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CheckQualityFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CheckQualityFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "checkQuality";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.getPlayerMode(L);
    }
}
