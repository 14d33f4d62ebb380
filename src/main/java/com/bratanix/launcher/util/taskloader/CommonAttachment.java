/*
 * Attachment carrying a view and an arbitrary object beside its image URL, which getUrl returns
 * unchanged for loading and cache naming.
 */
package com.bratanix.launcher.util.taskloader;

import android.view.View;

public class CommonAttachment extends AbsAttachment {

    public final View view;
    public final Object obj;
    public final String url;

    public CommonAttachment(View view, Object obj, String url) {
        this.view = view;
        this.obj = obj;
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }
}
