/*
 * Scan-completion callback for MediaScannerConnection that only logs the scanned path and its
 * content URI at verbose level under a fixed tag.
 */
package plugin.library;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanLogListener  implements MediaScannerConnection.OnScanCompletedListener {
    final LuaLoader loader;

    MediaScanLogListener(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
    }
}
