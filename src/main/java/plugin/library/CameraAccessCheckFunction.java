package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class CameraAccessCheckFunction implements NamedJavaFunction {
    final LuaLoader loader;

    CameraAccessCheckFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "cameraAccessCheck";
    }

    @Override
    public int invoke(LuaState L) {
        return this.loader.cameraAccessCheck(L);
    }
}
