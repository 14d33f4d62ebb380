/*
 * Stand-in for the Android platform class android.net.http.AndroidHttpClient (part of Android's
 * legacy Apache HTTP library, which android-all 15 lacks). Only the members that util/Http calls;
 * the work is handed on to httpclient 4.5.14's DefaultHttpClient.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

    private final DefaultHttpClient mDelegate = new DefaultHttpClient();

    private AndroidHttpClient() {
    }

    /**
     * A client whose requests carry userAgent as their User-Agent.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        // Unlike the platform client, which also sets timeouts and disables automatic redirects,
        // this only sets the user agent, so DefaultHttpClient's defaults apply.
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }

    public HttpParams getParams() {
        return mDelegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mDelegate.execute(request);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        return mDelegate.execute(request, responseHandler);
    }

    public void close() {
        mDelegate.getConnectionManager().shutdown();
    }

    /**
     * The entity's content, gunzipped when its Content-Encoding is gzip.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
