/*
 * Checks the running platform against API level 17, JELLY_BEAN_MR1, inclusive.
 */
package com.bratanix.launcher.util;

import android.os.Build;

public class DeviceUtils {

    public static boolean isAfterApiLevel17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
