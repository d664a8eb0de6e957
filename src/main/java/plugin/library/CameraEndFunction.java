package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CameraEndFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CameraEndFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "cameraEnd";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.cameraEnd(L);
    }
}
