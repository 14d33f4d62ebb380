/*
 * Stand-in for the Android platform class com.android.internal.http.multipart.MultipartEntity
 * (Android's legacy Apache HTTP library, which android-all 15 lacks): a multipart/form-data body
 * of the given parts, built by httpmime 4.5.14.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartEntity extends HttpEntityWrapper {

    public MultipartEntity(Part[] parts) {
        super(build(parts));
    }

    private static org.apache.http.HttpEntity build(Part[] parts) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // A null array throws NullPointerException here, where the platform throws
        // IllegalArgumentException.
        for (Part part : parts) {
            builder.addPart(part.mName, part.mBody);
        }
        return builder.build();
    }
}
