/*
 * True only for MEDIA_MOUNTED; read-only mounts return false.
 */
package com.bratanix.launcher.util;

import android.os.Environment;

public class SdCardUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
