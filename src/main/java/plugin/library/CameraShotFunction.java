package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CameraShotFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CameraShotFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "cameraShot";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.cameraShot(L);
    }
}
