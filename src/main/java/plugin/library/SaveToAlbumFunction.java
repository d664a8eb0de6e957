/*
 * Exposes saveToAlbum to Lua; invoke forwards the Lua state to the loader's saveMediaToGallery and
 * returns the result count it reports.
 */
package plugin.library;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

class SaveToAlbumFunction implements NamedJavaFunction {
    final LuaLoader loader;

    SaveToAlbumFunction(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public String getName() {
        return "saveToAlbum";
    }

    @Override
    public int invoke(LuaState L) {
        return loader.saveMediaToGallery(L);
    }
}
