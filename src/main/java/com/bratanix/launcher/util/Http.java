package com.bratanix.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.os.FileUtils;
import android.util.Log;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

/**
 * Used to perform HTTP request.
 */
public class Http {

	public static final String HAEDER_COOKIE = "Cookie";

	public static final String USER_AGENT = "shouxin-launcher";

	private static final Header HEADER_GZIP = new BasicHeader(
			"Accept-Encoding", "gzip");

	private static final String TAG = "Launcher.Global";

	private static final String DEFAULT_ENCODING = HTTP.UTF_8;

	public static final int STATUS_OK = HttpStatus.SC_OK;

	private final Context mContext;

	public static interface Callback<T> {

		public void onFailure(Throwable t);

		public void onSuccess(int status, T data);
	}

	/**
	 * Constructor.
	 * 
	 * @param context The context to be used to retrieve proxy.
	 */
	public Http(Context context) {
		mContext = context;
	}

	/**
	 * Perform asynchronous HTTP GET request.
	 * 
	 * @param url The URL.
	 * @param cookies The cookies to be set.
	 * @param callback The callback when receive response from server.
	 */
	public void get(final String url, final Map<String, String> cookies,
			final Callback<String> callback) {
		Log.d(TAG, "Perform HTTP GET request. URL: " + url);
		ResponseHandler<String> handler = new ResponseHandler<String>() {
			@Override
			public String handleResponse(HttpResponse response)
					throws IOException {
				StatusLine statusLine = response.getStatusLine();
				if (statusLine == null) {
					return null;
				}

				int status = statusLine.getStatusCode();
				String content = retrieveContent(response);
				Log.d(TAG, "status: " + status + ", content: " + content);

				// onSuccess receives every status the server sends, not only 200, so callers must
				// check status themselves.
				callback.onSuccess(status, content);
				return content;
			}
		};

		// The request and both callbacks run on this new thread, not the caller's. Callers must
		// hand any UI work back to the main thread.
		new Thread() {
			@Override
			public void run() {
				AndroidHttpClient client = null;
				try {
					// A new client is created for each call and always closed in finally, so no
					// connection state is shared between requests.
					client = AndroidHttpClient.newInstance(USER_AGENT);
					HttpClientParams.setRedirecting(client.getParams(), true);
					HttpUriRequest request = new HttpGet(url);
					setProxyIfNecessary(request);
					request.addHeader(HEADER_GZIP);
					if (cookies != null) {
						request.addHeader(HAEDER_COOKIE,
								getTokenCookie(cookies));
					}
					// The handler calls onSuccess inside execute, so anything onSuccess throws
					// lands in the catches below. onFailure can then follow onSuccess for the same
					// request.
					client.execute(request, handler);
				} catch (ClientProtocolException e) {
					Log.e(TAG, "HTTP protocol error.", e);
					callback.onFailure(e);
				} catch (IOException e) {
					Log.e(TAG, "Perform GET request failed.", e);
					callback.onFailure(e);
				} catch (Throwable t) {
					Log.e(TAG, "Unexpected exception has thrown.", t);
					callback.onFailure(t);
				} finally {
					// Errors from close are swallowed so they cannot replace the result or
					// exception already produced.
					try {
						if (client != null) {
							client.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * Perform HTTP GET request.
	 * 
	 * @param url The URL.
	 * @param cookies The cookies to be set.
	 * @return The content of the response, or null on failure.
	 */
	public String get(String url, Map<String, String> cookies) {
		Log.d(TAG, "Perform HTTP GET request. URL: " + url);
		AndroidHttpClient client = null;
		try {
			client = AndroidHttpClient.newInstance(USER_AGENT);
			HttpClientParams.setRedirecting(client.getParams(), true);
			HttpUriRequest request = new HttpGet(url);
			setProxyIfNecessary(request);
			request.addHeader(HEADER_GZIP);
			if (cookies != null) {
				request.addHeader(HAEDER_COOKIE, getTokenCookie(cookies));
			}
			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine == null) {
				Log.e(TAG, "No status from response");
				return null;
			}

			int status = statusLine.getStatusCode();
			// Only 200 yields content. Any other status returns null, just like a network failure,
			// so callers cannot tell the two apart.
			if (status == HttpStatus.SC_OK) {
				String content = retrieveContent(response);
				Log.d(TAG, "status: " + status + ", content: " + content);
				return content;
			} else {
				Log.e(TAG, "Status Code is invalid: " + status);
				return null;
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "HTTP protocol error.", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "Perform GET request failed.", e);
			return null;
		} catch (Throwable t) {
			Log.e(TAG, "Unexpected exception has thrown.", t);
			return null;
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Perform HTTP POST request.
	 * 
	 * @param url The URL.
	 * @param params The parameters to be attached to the post body/URL.
	 * @param body The post body.
	 * @param files the data files to be uploaded.
	 * @param status receives the response status code in its first slot.
	 * @param respHeaders receives the response headers.
	 * @return The content of the response, "" if the content is not
	 *         retrieved, or null on failure.
	 */
	public String post(String url, List<NameValuePair> params,
			HttpEntity body, Map<String, File> files, boolean retrieveContent,
			int[] status, Map<String, String> respHeaders) {
		Log.d(TAG, "Perform HTTP POST request. URL: " + url + ", with params: "
				+ (params != null ? URLEncodedUtils.format(params, DEFAULT_ENCODING) : null));
		AndroidHttpClient client = null;
		try {
			client = AndroidHttpClient.newInstance(USER_AGENT);
			HttpClientParams.setRedirecting(client.getParams(), true);
			HttpPost request = new HttpPost(url);
			// Set the body if body is not null.
			if (body != null) {
				request.setEntity(body);
			} else {
				// Multiple files posting.
				if (files != null && files.size() > 0) {
					List<Part> partsList = new ArrayList<Part>();
					for (Map.Entry<String, File> entry : files.entrySet()) {
						partsList.add(new FilePart(entry.getKey(), entry
								.getValue()));
					}

					if (params != null) {
						for (NameValuePair nameValuePair : params) {
							partsList.add(new StringPart(
									nameValuePair.getName(), nameValuePair
											.getValue()));
						}
					}

					MultipartEntity entity = new MultipartEntity(partsList
							.toArray(new Part[0]));
					request.setEntity(entity);
				} else if (params != null) {
					request.setEntity(new UrlEncodedFormEntity(params,
							DEFAULT_ENCODING));
				}
			}
			setProxyIfNecessary(request);
			HttpResponse response = client.execute(request);
			// Get the response header and return as map.
			if (respHeaders != null) {
				Header[] headers = response.getAllHeaders();
				for (Header h : headers) {
					respHeaders.put(h.getName(), h.getValue());
				}
			}

			StatusLine statusLine = response.getStatusLine();
			if (statusLine == null) {
				Log.e(TAG, "No status from response");
				return null;
			}

			int statusCode = statusLine.getStatusCode();
			if (status != null && status.length > 0) {
				status[0] = statusCode;
			}

			if (statusCode != HttpStatus.SC_OK) {
				// A non-200 status returns null, except when a status array was passed and the
				// code is 0. status[0] is written above first, so a caller can still read the code
				// after a null.
				if (status == null || statusCode != 0) {
					Log.e(TAG, "Status Code is invalid: " + statusCode);
					return null;
				}
			}

			// "" means the request succeeded but the content was not read, which keeps it distinct
			// from null for failure.
			if (!retrieveContent) {
				return "";
			}

			String content = retrieveContent(response);
			Log.d(TAG, "status: " + statusCode + ", content: " + content);
			return content;
		} catch (ClientProtocolException e) {
			Log.e(TAG, "HTTP protocol error.", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "Perform GET request failed.", e);
			return null;
		} catch (Throwable t) {
			Log.e(TAG, "Unexpected exception has thrown.", t);
			return null;
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Perform HTTP POST request.
	 * 
	 * @param url The URL.
	 * @param params The parameters to be attached to the post body/URL.
	 * @return The content of the response.
	 */
	public String post(String url, List<NameValuePair> params,
			boolean retrieveContent, int[] expectStatusCode) {
		// No body and no files are passed, so params go out form-encoded.
		return post(url, params, null, null, retrieveContent,
				expectStatusCode, null);
	}

	/**
	 * Perform HTTP POST request.
	 * 
	 * @param url The URL.
	 * @param params The parameters to be attached to the post body/URL.
	 * @return The content of the response.
	 */
	public String post(String url, List<NameValuePair> params,
			boolean retrieveContent, int[] expectStatusCode,
			Map<String, String> respHeader) {
		return post(url, params, null, null, retrieveContent,
				expectStatusCode, respHeader);
	}

	/**
	 * Perform HTTP POST request.
	 * 
	 * @param url The URL.
	 * @param body The post body.
	 * @return The content of the response.
	 */
	public String post(String url, HttpEntity body, boolean retrieveContent,
			int[] expectStatusCode, Map<String, String> respHeader) {
		// params is null here, so only the given body is sent.
		return post(url, null, body, null, retrieveContent, expectStatusCode,
				respHeader);
	}

	/**
	 * Perform asynchronous HTTP POST request with callback.
	 * 
	 * @param url The URL.
	 * @param params The parameters to be attached to the post body/URL.
	 * @param cookies The cookies to be set.
	 * @param files the data files to be uploaded.
	 * @param callback The callback when receive response from server.
	 */
	public void post(final String url, final List<NameValuePair> params,
			final Map<String, String> cookies, final Map<String, File> files,
			final Callback<String> callback) {
		Log.d(TAG, "Perform HTTP POST request. URL: " + url + ", with params: "
				+ (params != null ? URLEncodedUtils.format(params, DEFAULT_ENCODING) : null));
		ResponseHandler<String> handler = new ResponseHandler<String>() {
			@Override
			public String handleResponse(HttpResponse response)
					throws IOException {
				StatusLine statusLine = response.getStatusLine();
				if (statusLine == null) {
					return null;
				}

				int status = statusLine.getStatusCode();
				// getEntityContent unzips gzip responses based on the response header, even where
				// the request sent no gzip header.
				String content = retrieveContent(response);
				Log.d(TAG, "status: " + status + ", content: " + content);

				// As in the GET handler, onSuccess gets any status code, and a throw from it
				// propagates out of execute.
				callback.onSuccess(status, content);
				return content;
			}
		};

		new Thread() {
			@Override
			public void run() {
				AndroidHttpClient client = null;
				try {
					client = AndroidHttpClient.newInstance(USER_AGENT);
					HttpClientParams.setRedirecting(client.getParams(), true);
					HttpPost request = new HttpPost(url);
					// Multiple files posting.
					if (files != null && files.size() > 0) {
						List<Part> partsList = new ArrayList<Part>();
						for (Map.Entry<String, File> entry : files.entrySet()) {
							partsList.add(new FilePart(entry.getKey(), entry
									.getValue()));
						}

						if (params != null) {
							for (NameValuePair nameValuePair : params) {
								partsList.add(new StringPart(nameValuePair
										.getName(), nameValuePair.getValue()));
							}
						}

						MultipartEntity entity = new MultipartEntity(partsList
								.toArray(new Part[0]));
						request.setEntity(entity);
					} else if (params != null) {
						request.setEntity(new UrlEncodedFormEntity(params,
								DEFAULT_ENCODING));
					}

					setProxyIfNecessary(request);
					if (cookies != null) {
						request.addHeader(HAEDER_COOKIE,
								getTokenCookie(cookies));
					}
					client.execute(request, handler);
				} catch (ClientProtocolException e) {
					Log.e(TAG, "HTTP protocol error.", e);
					callback.onFailure(e);
				} catch (IOException e) {
					Log.e(TAG, "Perform GET request failed.", e);
					callback.onFailure(e);
				} catch (Throwable t) {
					Log.e(TAG, "Unexpected exception has thrown.", t);
					callback.onFailure(t);
				} finally {
					try {
						if (client != null) {
							client.close();
						}
					} catch (Exception e) {
					}
				}

			}
		}.start();
	}

	/**
	 * Perform HTTP GET request and save the response to a file.
	 * 
	 * @param url The URL.
	 * @param cookies The cookies to be set.
	 * @param target The file to save the response to.
	 * @return Whether the response was saved.
	 */
	public boolean get(String url, Map<String, String> cookies, File target) {
		Log.d(TAG, "Perform HTTP GET request. URL: " + url);
		AndroidHttpClient client = null;
		try {
			client = AndroidHttpClient.newInstance(USER_AGENT);
			HttpClientParams.setRedirecting(client.getParams(), true);
			HttpUriRequest request = new HttpGet(url);
			setProxyIfNecessary(request);
			request.addHeader(HEADER_GZIP);
			if (cookies != null) {
				request.addHeader(HAEDER_COOKIE, getTokenCookie(cookies));
			}
			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine == null) {
				return false;
			}
			int status = statusLine.getStatusCode();
			if (status == HttpStatus.SC_OK) {
				// A failed write deletes the partial file so no truncated target is left behind,
				// and false is returned.
				try {
					writeToFile(response, target);
				} catch (IOException e) {
					if (target != null && target.exists()) {
						target.delete();
					}
					return false;
				}
				Log.d(TAG, "status: " + status + ", target: "
						+ target);
				return true;
			}
			return false;
		} catch (ClientProtocolException e) {
			Log.e(TAG, "HTTP protocol error.", e);
			return false;
		} catch (IOException e) {
			Log.e(TAG, "Perform GET request failed.", e);
			return false;
		} catch (Throwable t) {
			Log.e(TAG, "Unexpected exception has thrown.", t);
			return false;
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Set proxy if needed.
	 */
	private void setProxyIfNecessary(HttpUriRequest request) {
		// A proxy is applied only on an active non-Wi-Fi network, and only when the system reports
		// a host and a non-negative port. With no active network, nothing is set.
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity == null ? null
				: connectivity.getActiveNetworkInfo();
		if (activeNetworkInfo != null
				&& activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			String proxyHost = Proxy.getHost(mContext);
			if (proxyHost == null) {
				return;
			}
			int proxyPort = Proxy.getPort(mContext);
			if (proxyPort < 0) {
				return;
			}
			// The proxy is set on the request's params, so it affects only this request and not
			// the client.
			HttpHost proxyHttpHost = new HttpHost(proxyHost, proxyPort);
			ConnRouteParams.setDefaultProxy(request.getParams(),
					proxyHttpHost);
		}
	}

	/**
	 * Write a response directly to a file
	 * 
	 * @param response The http get response
	 * @param target The file to save
	 * @throws IOException
	 */
	private static void writeToFile(final HttpResponse response,
			final File target) throws IOException {
		InputStream input = null;
		try {
			input = getEntityContent(response);
			// target must not be null. A null target throws here, and the caller's catch-all turns
			// that into false. Missing parent directories are created before the copy.
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!FileUtils.copyToFile(input, target)) {
				if (target != null && target.exists()) {
					target.delete();
				}
				throw new IOException("Failed to write " + target);
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

	/**
	 * Get the content from the response.
	 * 
	 * @param response The response from request.
	 * @return String The content if available.
	 */
	public static String retrieveContent(HttpResponse response)
			throws IOException {
		InputStream input = getEntityContent(response);
		return inputStreamToString(input);
	}

	/**
	 * Get the content of a HttpResponse.
	 */
	private static InputStream getEntityContent(HttpResponse response)
			throws IOException {
		InputStream input;
		HttpEntity httpEntity = response.getEntity();
		// The entity must not be null. Gzip is detected only when a Content-Encoding element name
		// equals "gzip" exactly, so "GZIP" is read as uncompressed.
		if (containsValue(httpEntity.getContentEncoding(), "gzip")) {
			// gzipped
			input = AndroidHttpClient.getUngzippedContent(httpEntity);
		} else {
			// uncompressed
			input = httpEntity.getContent();
		}
		return input;
	}

	/**
	 * Lines are joined with '\r' whatever terminator they had, and a trailing line break is
	 * dropped: "a\nb\n" becomes "a\rb". Bytes are decoded with the platform default charset.
	 */
	private static String inputStreamToString(InputStream in)
			throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (out.length() != 0) {
					out.append('\r');
				}
				out.append(line);
			}
			return out.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Null header or null value gives false. Only element names are compared, case-sensitively.
	 */
	private static boolean containsValue(final Header header,
			final String value) {
		if (header == null || value == null) {
			return false;
		}
		for (HeaderElement he : header.getElements()) {
			if (value.equals(he.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Perform HTTP GET request.
	 * 
	 * @param url The URL.
	 * @param cookies The cookies will be set
	 * @param lowQualityFlag Whether decode the image with the low quality
	 *            better to save memory.
	 * @return The bitmap of the response.
	 * @return null if thrown exception or can not decode the bitmap.
	 */
	public Bitmap get(String url, Map<String, String> cookies,
			boolean lowQualityFlag) {
		Log.d(TAG, "Perform HTTP GET request. URL: " + url);
		AndroidHttpClient client = null;
		try {
			client = AndroidHttpClient.newInstance(USER_AGENT);
			HttpClientParams.setRedirecting(client.getParams(), true);
			HttpUriRequest request = new HttpGet(url);
			setProxyIfNecessary(request);
			request.addHeader(HEADER_GZIP);
			if (cookies != null) {
				request.addHeader(HAEDER_COOKIE, getTokenCookie(cookies));
			}
			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine == null) {
				return null;
			}
			int status = statusLine.getStatusCode();
			if (status == HttpStatus.SC_OK) {
				InputStream input = getEntityContent(response);
				Bitmap bitmap = null;
				try {
					// Low quality decodes to RGB_565, 2 bytes per pixel instead of 4 for the
					// default ARGB_8888. A 1000x1000 image then takes about 2 MB instead of 4 MB.
					BitmapFactory.Options op = null;
					if (lowQualityFlag) {
						op = new BitmapFactory.Options();
						op.inPurgeable = true;
						op.inPreferredConfig = Bitmap.Config.RGB_565;
						op.inDither = false;
						op.inInputShareable = true;
					}

					if (op == null) {
						// BitmapFactory returns null for data it cannot decode, and that null is
						// returned as is.
						bitmap = BitmapFactory.decodeStream(input);
					} else {
						bitmap = BitmapFactory.decodeStream(input, null, op);
					}
				} catch (OutOfMemoryError e) {
				}
				return bitmap;
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "HTTP protocol error.", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "Perform GET request failed.", e);
			return null;
		} catch (Throwable t) {
			Log.e(TAG, "Unexpected exception has thrown.", t);
			return null;
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Get the token cookie.
	 */
	@SuppressWarnings("deprecation")
	public static String getTokenCookie(Map<String, String> cookies) {
		// Every pair is prefixed with ';', so the result starts with ';'. An empty or null map
		// gives "". Null or empty keys are skipped. Keys "q" and "t", in any case, are appended
		// raw, and all other values are URL-encoded as UTF-8: {"a": "x y"} gives ";a=x+y". If
		// something fails midway, it is logged and the pairs appended so far are returned.
		StringBuilder cookie = new StringBuilder();
		try {
			/* Add the property to the cookie. */
			if (cookies != null) {
				for (Map.Entry<String, String> entry : cookies.entrySet()) {
					String key = entry.getKey();
					if (key == null || key.equals("")) {
						continue;
					}

					if (key.toLowerCase().equals("q")
							|| key.toLowerCase().equals("t")) {
						cookie.append(";").append(key).append("=")
								.append(entry.getValue());
					} else {
						cookie
								.append(";")
								.append(entry.getKey())
								.append("=")
								.append(
										URLEncoder.encode(entry.getValue(),
												HTTP.UTF_8));
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return cookie.toString();
	}
}
