/*
 * Builds the path under the external storage root.
 */
package com.bratanix.launcher.util;

import android.os.Environment;

import java.io.File;

public class PathUtils {

    /**
     * The launcher's temp directory on external storage, created when missing.
     */
    public static File getLauncherTempDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "launcher/temp");
        // mkdirs also creates any missing parent directories and leaves an existing directory as
        // it is.
        dir.mkdirs();
        return dir;
    }
}
