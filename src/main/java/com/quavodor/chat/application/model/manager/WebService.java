/*
 * Each public call builds one ApiRequest holding the method, URL, headers, content type and body
 * bytes; send tags it and adds it to the app-wide Volley queue. On the way back,
 * parseNetworkResponse runs on a Volley worker thread, stores the cookie and decodes the text, and
 * deliverResponse passes that text to deliverBody on the main thread; errors go through
 * reportError. The two flags are instance fields read as late as sending and header building, so
 * changing them also affects this instance's requests still waiting.
 */
package com.quavodor.chat.application.model.manager;


import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.utils.SharedPrefUtils;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends a manager's requests with Volley. The body of a successful answer goes to the parser and
 * its AppData to onAPIResponse; an HTTP error or no answer goes to onInternalServerError, and a
 * body the parser can't read to onAPIParsingException. The session cookie the server sets is
 * kept and sent with later requests.
 */
public class WebService implements WebServiceRules {
    private static final String TAG = "WebService";
    /** System property naming the server that replaces the scheme, host and port of every URL. */
    public static final String SERVER_PROPERTY = "quavodor.server";
    private static final Pattern HTTP_ORIGIN = Pattern.compile("^(?i:https?)://[^/?#]*");
    /**
     * Used as the single attempt's timeout in send.
     */
    private static final int TIMEOUT_MS = 30000;

    private final ApiParser apiParser;
    private final OnAPIResponseListener onAPIResponseListener;
    /**
     * Decides both whether Volley may cache the request and whether parseNetworkResponse builds a
     * cache entry.
     */
    private boolean shouldCacheTheResponse = false;
    private boolean bypassSessionCheck = false;

    public WebService(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        this.apiParser = apiParser;
        this.onAPIResponseListener = onAPIResponseListener;
    }

    /**
     * Returns url with its scheme, host and port replaced by the "quavodor.server" setting, for
     * example https://www.learnapp.example/a?b=1 -> http://127.0.0.1:45678/a?b=1. Without the
     * setting, or for a URL that is not http(s), url comes back unchanged.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.trim().isEmpty()) {
            return url;
        }
        server = server.trim();
        // Trailing slashes go so that the path, which keeps its own leading slash, doesn't produce
        // "//".
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        Matcher matcher = HTTP_ORIGIN.matcher(url);
        // A relative URL, or any scheme other than http(s), has no match and is sent as given.
        if (!matcher.find()) {
            return url;
        }
        return server + url.substring(matcher.end());
    }

    public void setShouldCacheTheResponse(boolean shouldCacheTheResponse) {
        this.shouldCacheTheResponse = shouldCacheTheResponse;
    }

    /** When set, the request goes without the session cookie. */
    public void setBypassSessionCheck(boolean bypassSessionCheck) {
        this.bypassSessionCheck = bypassSessionCheck;
    }

    @Override
    public void getData(String url, Map<String, String> params, String tag) {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            // Adds "&" when the URL already has a query, otherwise "?"; e.g. "a?x=1" with {y=2}
            // becomes "a?x=1&y=2". With null or empty params the URL is unchanged, and a GET
            // carries no body and no caller headers.
            fullUrl += (url.contains("?") ? "&" : "?") + encodeParams(params);
        }
        send(new ApiRequest(Request.Method.GET, fullUrl, null, null, null, tag));
    }

    @Override
    public void putData(String url, Map<String, String> headers, Map<String, String> params, String tag) {
        // Params go form-encoded in the body; null params send an empty body.
        send(new ApiRequest(Request.Method.PUT, url, headers, formContentType(), formBody(params), tag));
    }

    @Override
    public void postData(String url, Map<String, String> headers, Map<String, String> params, String tag) {
        send(new ApiRequest(Request.Method.POST, url, headers, formContentType(), formBody(params), tag));
    }

    @Override
    public void postJSONRequest(String url, Map<String, String> headers, JSONObject jsonObject, String tag) {
        // A null object is sent as "{}".
        byte[] body = (jsonObject == null ? "{}" : jsonObject.toString()).getBytes(StandardCharsets.UTF_8);
        send(new ApiRequest(Request.Method.POST, url, headers, "application/json; charset=utf-8", body, tag));
    }

    /**
     * Posts a multipart/form-data body: one text part per entry of data and one file part per
     * entry of contentCollection, named by its key.
     */
    @Override
    public void uploadFiles(String url, Map<String, String> header, Map<String, String> data,
            Map<String, File> contentCollection, String tag) {
        // A random UUID with its dashes removed makes a boundary that is very unlikely to occur
        // inside the content. The whole body is built in memory before sending.
        String boundary = "----quavodor" + UUID.randomUUID().toString().replace("-", "");
        byte[] body;
        try {
            body = multipartBody(boundary, data, contentCollection);
        } catch (IOException e) {
            MLog.e(TAG, "upload file can not be read: " + e.getMessage());
            onAPIResponseListener.onInternalServerError(e.getMessage(), tag);
            return;
        }
        send(new ApiRequest(Request.Method.POST, url, header, "multipart/form-data; boundary=" + boundary, body, tag));
    }

    @Override
    public void cancelRequestByTag(String tag) {
        // The queue matches against the tag that send set on each request; Volley delivers neither
        // a response nor an error for a request cancelled before delivery.
        QuavodorApplication.getInstance().getRequestQueue().cancelAll(tag);
    }

    private void send(ApiRequest request) {
        // Tagged with the caller's request tag, which is what cancelRequestByTag passes to the
        // queue.
        request.setTag(request.requestTag);
        request.setShouldCache(shouldCacheTheResponse);
        // Zero retries and a backoff of 1 mean one attempt of up to 30 seconds. A timeout arrives
        // as a TimeoutError and is reported with the no-network message.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        QuavodorApplication.getInstance().getRequestQueue().add(request);
    }

    private void deliverBody(String body, String tag) {
        AppData appData;
        try {
            // A null result from the parser is forwarded to onAPIResponse as it is.
            appData = apiParser.parseApiResponse(body, tag);
        } catch (JSONException e) {
            onAPIResponseListener.onAPIParsingException(e, tag);
            return;
        }
        onAPIResponseListener.onAPIResponse(appData, tag);
    }

    private void reportError(VolleyError error, String tag) {
        String message;
        // Checked first: any error that carries a response is reported by its status code, e.g. a
        // 500 gives the generic message followed by " (500)".
        if (error.networkResponse != null) {
            message = CommonConstants.SOMETHING_WENT_WRONG_MESSAGE + " (" + error.networkResponse.statusCode + ")";
        } else if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            message = CommonConstants.NO_NETWORK_MESSAGE;
        } else {
            message = CommonConstants.SOMETHING_WENT_WRONG_MESSAGE;
        }
        MLog.e(TAG, tag + " failed: " + error);
        onAPIResponseListener.onInternalServerError(message, tag);
    }

    private static String formContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    private static byte[] formBody(Map<String, String> params) {
        // Null params give a zero-length body.
        return params == null ? new byte[0] : encodeParams(params).getBytes(StandardCharsets.UTF_8);
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts "&" between pairs but none before the first. A null value keeps "key=":
                // {a="x y", b=null} gives "a=x+y&b=". Pair order follows the iteration order of
                // the map passed in.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static byte[] multipartBody(String boundary, Map<String, String> data, Map<String, File> files)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Each part is a boundary line, its headers, a blank line, the content and a CRLF.
                // Text parts come before file parts.
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // The type is guessed from the file extension, with application/octet-stream when
                // the guess finds nothing.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\n");
                write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                // Copied in 8 KB chunks into the in-memory body; a read failure propagates to
                // uploadFiles.
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
                write(out, "\r\n");
            }
        }
        // The closing boundary ends with "--", which marks the last part.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    /** Keeps the first cookie the server sets, as "name=value", where getCooKie reads it. */
    private static void storeSessionCookie(NetworkResponse response) {
        // allHeaders keeps repeated headers, whereas the headers map keeps only one value per
        // name.
        List<Header> headers = response.allHeaders;
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
                // Keeps only the part before the first ";", e.g. "sid=abc; Path=/; HttpOnly" gives
                // "sid=abc".
                String pair = header.getValue().split(";", 2)[0].trim();
                // An index above 0 requires a non-empty name, so values such as "=abc" or "abc"
                // are not stored.
                if (pair.indexOf('=') > 0) {
                    SharedPrefUtils.writeCookieObject(pair.getBytes(StandardCharsets.UTF_8),
                            QuavodorApplication.getInstance().getApplicationContext());
                }
                // Stops at the first Set-Cookie header, even when it was not stored; any later
                // ones are ignored.
                return;
            }
        }
    }

    /** One request whose answer is the body as text. */
    private class ApiRequest extends Request<String> {
        private final String requestTag;
        private final Map<String, String> headers;
        private final String contentType;
        private final byte[] body;

        ApiRequest(int method, String url, Map<String, String> headers, String contentType, byte[] body,
                final String requestTag) {
            // The URL is rewritten once, here, so the queue and the cache key see the resolved
            // URL. Failures go to reportError with this request's tag.
            super(method, resolveUrl(url), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    reportError(error, requestTag);
                }
            });
            this.requestTag = requestTag;
            this.headers = headers;
            this.contentType = contentType;
            this.body = body;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Works on a copy so the caller's map is left untouched. The stored session cookie
            // overwrites any "Cookie" header the caller passed.
            Map<String, String> all = new HashMap<>();
            if (headers != null) {
                all.putAll(headers);
            }
            // Read when Volley builds the headers, not when the request was created.
            if (!bypassSessionCheck) {
                Cookie cookie = QuavodorApplication.getInstance().getCooKie();
                if (cookie != null) {
                    all.put("Cookie", cookie.getName() + "=" + cookie.getValue());
                }
            }
            return all;
        }

        @Override
        public String getBodyContentType() {
            // GET passes a null content type and falls back to Volley's default.
            return contentType != null ? contentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Null for GET, so no body is sent.
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            storeSessionCookie(response);
            // The charset comes from the Content-Type header, with UTF-8 when none is given.
            String text = new String(response.data, Charset.forName(
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            // With caching off the cache entry is null, so nothing is stored for this response.
            return Response.success(text, shouldCacheTheResponse ? HttpHeaderParser.parseCacheHeaders(response) : null);
        }

        @Override
        protected void deliverResponse(String response) {
            // Runs on the main thread, so the parser in deliverBody and the listener both run
            // there too.
            deliverBody(response, requestTag);
        }
    }
}
