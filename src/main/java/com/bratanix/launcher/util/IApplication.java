/*
 * Declares only getResources, a method every Application already has.
 */
package com.bratanix.launcher.util;

import android.content.res.Resources;

/**
 * Implemented by the app's Application to hand every base activity its Resources.
 */
public interface IApplication {
    Resources getResources();
}
