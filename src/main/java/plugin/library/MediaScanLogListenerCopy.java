package plugin.library;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanLogListenerCopy implements MediaScannerConnection.OnScanCompletedListener {
    final LuaLoader loader;

    MediaScanLogListenerCopy(LuaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
    }
}
