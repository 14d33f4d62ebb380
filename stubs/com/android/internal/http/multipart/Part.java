/*
 * Stand-in for the Android platform class com.android.internal.http.multipart.Part (Android's
 * legacy Apache HTTP library, which android-all 15 lacks): one named part of a multipart body,
 * carried by httpmime 4.5.14's ContentBody.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.mime.content.ContentBody;

public abstract class Part {

    /**
     * Read only within the package; the platform Part has a public getName().
     */
    final String mName;
    final ContentBody mBody;

    Part(String name, ContentBody body) {
        mName = name;
        mBody = body;
    }
}
