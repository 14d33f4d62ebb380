/*
 * Stand-in for the Android platform class com.android.internal.http.multipart.StringPart (Android's
 * legacy Apache HTTP library, which android-all 15 lacks): a text part, sent by httpmime 4.5.14.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class StringPart extends Part {

    /**
     * Sent as UTF-8, where the platform part defaults to US-ASCII.
     */
    public StringPart(String name, String value) {
        super(name, new StringBody(value, ContentType.create("text/plain", "UTF-8")));
    }
}
