package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class BackButtonFunction implements NamedJavaFunction {
    final LuaLoader loader;

    BackButtonFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "backButton";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.exitApp(L);
    }
}
