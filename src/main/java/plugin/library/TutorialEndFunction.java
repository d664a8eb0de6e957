/*
 * Exposes tutorialEnd to Lua; invoke forwards the Lua state to the loader's openHomeActivity and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class TutorialEndFunction implements NamedJavaFunction {
    final LuaLoader loader;

    TutorialEndFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "tutorialEnd";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.openHomeActivity(L);
    }
}
