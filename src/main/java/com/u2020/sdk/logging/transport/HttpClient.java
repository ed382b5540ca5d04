/*
 * Sends blocking GET and POST requests over HttpURLConnection and reports each outcome as a string
 * instead of throwing. On 200 the result is JSON with http_code, http_response_message and
 * http_response_content. Other codes give JSON with the code and, if present, the message, and an
 * exception gives JSON with err_message holding the stack trace. post and get log the URL and
 * delegate to doRequest, which must run off the main thread.
 */
package com.u2020.sdk.logging.transport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.u2020.sdk.logging.util.SdkLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpClient {

    /**
     * These values index METHOD_NAMES, so they must match its order: 0 is GET, 1 is POST.
     */
    private static int METHOD_GET = 0;
    private static int METHOD_POST = 1;

    private static String[] METHOD_NAMES = new String[]{"GET", "POST"};

    @WorkerThread
    @NonNull
    private static String doRequest(int method, String address, Map<String, String> headers, byte[] data) {
        String response = null;
        DataOutputStream dos = null;
        BufferedReader br = null;

        try {
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            if (method == METHOD_GET) {
                conn.setDoOutput(false);
            } else if (method == METHOD_POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain");
            }
            // An int other than 0 or 1 throws here and ends up in the err_message result.
            conn.setRequestMethod(METHOD_NAMES[method]);
            if (null != headers && !headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with an empty key or value are logged and skipped, not sent.
                    if (!TextUtils.isEmpty(header.getKey()) && !TextUtils.isEmpty(header.getValue())) {
                        conn.addRequestProperty(header.getKey(), header.getValue());
                        SdkLog.debug("header key:" + header.getKey() + " value:" + header.getValue());
                    } else {
                        SdkLog.debug("the key and value of http headers should not be empty");
                    }
                }
            }
            // Asking for gzip is why the reader below checks Content-Encoding before choosing a
            // decompressing stream.
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // The body is written only when data is non-empty; a post with an empty array sends no
            // body.
            if (data != null && data.length > 0) {
                dos = new DataOutputStream(conn.getOutputStream());
                dos.write(data);
                dos.flush();
                dos.close();
            }

            // Reading the code sends the request if it has not gone out yet.
            int code = conn.getResponseCode();
            String message = conn.getResponseMessage();
            if (code == HttpURLConnection.HTTP_OK) {
                // The limit is 10 * 1024 = 10240 bytes; getContentLength returns -1 when the
                // length is unknown, so such bodies are read.
                if (conn.getContentLength() < 10 * 1024) {
                    final InputStream in = conn.getInputStream();
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                        br = new BufferedReader(new InputStreamReader(new GZIPInputStream(in)));
                    } else {
                        br = new BufferedReader(new InputStreamReader(in));
                    }
                    // available() only sets the starting capacity; the loop below reads the whole
                    // stream.
                    StringBuilder sb = new StringBuilder(in.available());
                    String s;
                    while ((s = br.readLine()) != null) {
                        // readLine drops line endings, so each line gets "\n" added back; a body
                        // "ok" becomes "ok\n".
                        sb.append(s).append("\n");
                    }

                    JSONObject object = new JSONObject();
                    object.put("http_code", code);
                    object.put("http_response_message", message);
                    object.put("http_response_content", sb.toString());
                    response = object.toString();
                } else {
                    response = "The data size of http response is more than 10m\n";
                    conn.disconnect();
                    SdkLog.debug("The data size of http response is more than 10m\n");
                }
            } else {
                SdkLog.error("HttpServer ResponseCode: " + code);
                // putOpt leaves out http_response_message when the server sent none.
                response = new JSONObject().put("http_code", code).putOpt("http_response_message", message).toString();
            }
        } catch (Throwable e) {
            // The stack trace goes into err_message; if building that JSON fails, the result is
            // null.
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(os);
                e.printStackTrace(ps);
                String content = os.toString();
                response = new JSONObject().put("err_message", content).toString();
            } catch (JSONException e1) {
                SdkLog.error("HttpServer", e1);
            }
        } finally {
            // Only the streams are closed here; the connection is disconnected only in the
            // oversize branch.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        SdkLog.debug("http response: " + response);
        return response;
    }

    @WorkerThread
    @NonNull
    public static String post(String url, @Nullable Map<String, String> headers, @NonNull byte[] data) {
        SdkLog.debug("http url: " + url);
        SdkLog.debug("length of the data: " + data.length);
        return doRequest(METHOD_POST, url, headers, data);
    }

    @WorkerThread
    public static String get(String url, @Nullable Map<String, String> headers) {
        SdkLog.debug("http url: " + url);
        return doRequest(METHOD_GET, url, headers, null);
    }

}
