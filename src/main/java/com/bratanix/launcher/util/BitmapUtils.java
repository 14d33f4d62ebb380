/*
 * Bitmap helpers: a null-or-recycled check, file decoding with an optional lower-memory format,
 * and a request to collect garbage after running out of memory.
 */
package com.bratanix.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Low quality decodes RGB_565, as Http.get does; null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, boolean lowQuality) {
        // Null options decode with BitmapFactory's default config.
        BitmapFactory.Options op = null;
        if (lowQuality) {
            op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inDither = false;
        }
        return BitmapFactory.decodeFile(path, op);
    }

    /**
     * Frees what the VM can before a retry.
     */
    public static void handleOutOfMemory() {
        // System.gc only asks the VM to collect; it guarantees nothing.
        System.gc();
    }
}
