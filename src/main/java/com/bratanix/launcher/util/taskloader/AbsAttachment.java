package com.bratanix.launcher.util.taskloader;

import android.graphics.Bitmap;

import com.bratanix.launcher.util.MD5Utils;

/**
 * One bitmap request. Subclasses supply the URL; the loader stores the result in bitmap.
 */
public abstract class AbsAttachment {
    private String fileName = null;
    private boolean lowQualityFlag = true;
    public Bitmap bitmap;

    public AbsAttachment() {
    }

    public AbsAttachment(String fileName, boolean lowQualityFlag) {
        this.fileName = fileName;
        this.lowQualityFlag = lowQualityFlag;
    }

    public abstract String getUrl();

    /**
     * Without an explicit name, the MD5 digest of the URL becomes the cache file name and is kept
     * for later calls; without a URL there is no name.
     */
    public String getFileName() {
        if ((fileName == null || fileName.equals("")) && getUrl() != null) {
            fileName = MD5Utils.digest(getUrl());
        }
        return fileName;
    }

    public boolean getLowQualityFlag() {
        return lowQualityFlag;
    }

    public void onRemoteLoaded() {
    }

    public interface CustomBitmapGetter {
        public Bitmap getBitmap();
    }

    /**
     * Null skips the custom step. The cached getter is tried before the disk cache; the real
     * getter is tried before downloading.
     */
    public CustomBitmapGetter getCustomCachedGetter() {
        return null;
    }

    public CustomBitmapGetter getCustomRealGetter() {
        return null;
    }
}
