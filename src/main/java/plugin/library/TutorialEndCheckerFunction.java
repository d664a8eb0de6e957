/*
 * Exposes tutorialEndChecker to Lua; invoke passes the Lua state to the loader's getResultStatus
 * and returns the count of values it pushed.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class TutorialEndCheckerFunction implements NamedJavaFunction {
    final LuaLoader loader;

    TutorialEndCheckerFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "tutorialEndChecker";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.getResultStatus(L);
    }
}
