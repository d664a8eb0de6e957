package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CheckBgmFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CheckBgmFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "checkBGM";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.checkBgm(L);
    }
}
