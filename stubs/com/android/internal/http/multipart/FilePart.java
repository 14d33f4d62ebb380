/*
 * Stand-in for the Android platform class com.android.internal.http.multipart.FilePart (Android's
 * legacy Apache HTTP library, which android-all 15 lacks): a file part, sent by httpmime 4.5.14.
 */
package com.android.internal.http.multipart;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class FilePart extends Part {

    /**
     * A missing file does not throw here; the platform constructor throws FileNotFoundException.
     */
    public FilePart(String name, File file) {
        super(name, new FileBody(file));
    }
}
