/*
 * Closes streams where a failure on close must not reach the caller.
 */
package com.bratanix.launcher.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes c, passing over null and swallowing the IOException.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            // Only IOException is caught; a RuntimeException from close still propagates.
            c.close();
        } catch (IOException e) {
        }
    }
}
