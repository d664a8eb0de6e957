package com.valtelin.jp.mouthmonster.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Returns an handle to the given file for writing.  If the file does not exist, it will be
     * created.  If it already exists, it will be overwritten.
     * @param file File to be opened.
     * @return Returns an {@link OutputStream} which can be written to.  Returns null if the file
     *         could not be created or opened.
     */
    public static OutputStream openOutput(final File file) {
        // This returns null instead of throwing when the file can't be opened, so callers must
        // check.
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Copies a file from the application data resources into the specified file.
     * @param context Context instance, required to access the apk resources.
     * @param rawAssetId Raw asset id number to be copied.
     * @param dest File instance pointing to the destination file.
     */
    public static void copyRawResource(final Context context, final int rawAssetId, final File dest) {
        InputStream in = context.getResources().openRawResource(rawAssetId);
        OutputStream out = openOutput(dest);
        // If the output can't be opened, nothing is copied, but the input is still closed.
        if ((in != null) && (out != null)) {
            copyStream(in, out);
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies data from the source InputStream to the destination OutputStream.
     * @param in InputStream instance to copy from.
     * @param out OutputStream instance to copy to.
     */
    public static void copyStream(final InputStream in, final OutputStream out) {
        // 63 * 512 = 32256-byte buffer.
        byte[] buf = new byte[63 * 512];
        int  len;
        try {
            // The copy stops when read returns 0 or -1. An IOException ends it with only a stack
            // trace, leaving out partly written; neither stream is closed here.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
