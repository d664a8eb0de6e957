/*
 * Exposes tutorialStart to Lua; invoke forwards the Lua state to the loader's tutorialStart and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class TutorialStartFunction implements NamedJavaFunction {
    final LuaLoader loader;

    TutorialStartFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "tutorialStart";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.tutorialStart(L);
    }
}
