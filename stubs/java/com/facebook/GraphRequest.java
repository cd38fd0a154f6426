// Stand-in for the Facebook Android SDK: GraphRequest, an HTTP request to the Graph API whose base
// URL comes from the system property facebook.graph.url.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The parameters and access_token go in the query string; the callback runs on the main thread.
 */
public class GraphRequest {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GraphRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Requests /me; the callback gets the parsed body and the response.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Runs the request on a background thread and posts the callback to the main thread.
     */
    public void executeAsync() {
        // The Facebook SDK's executeAsync returns a GraphRequestAsyncTask, but this stub returns
        // nothing, so callers get no handle on the running request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        });
    }

    private GraphResponse execute() {
        // The Facebook SDK sends requests to its own Graph API host, but this stub takes the base
        // URL from the facebook.graph.url system property and fails each request with an error
        // response when that property is unset or blank.
        String baseUrl = System.getProperty("facebook.graph.url");
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            return new GraphResponse(null, new FacebookRequestError("No Graph URL configured"));
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl(baseUrl.trim())).openConnection();
            // Only the method name is set here. Parameters and the token stay in the query string
            // even for POST, whereas the SDK sends POST parameters in the request body.
            connection.setRequestMethod(httpMethod.name());
            int code = connection.getResponseCode();
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = stream == null ? "" : readAll(stream);
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                String message = code >= 400 ? "HTTP " + code : e.getMessage();
                return new GraphResponse(null, new FacebookRequestError(message));
            }
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                return new GraphResponse(null, new FacebookRequestError(error.optString("message")));
            }
            if (code >= 400) {
                return new GraphResponse(null, new FacebookRequestError("HTTP " + code));
            }
            return new GraphResponse(json, null);
        } catch (IOException e) {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            return new GraphResponse(null, new FacebookRequestError(message));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins base URL and graph path with exactly one slash, then appends the query.
     */
    private String buildUrl(String baseUrl) throws UnsupportedEncodingException {
        String base = baseUrl.replaceAll("/+$", "");
        String path = graphPath == null ? "" : graphPath.replaceAll("^/+", "");
        StringBuilder url = new StringBuilder(base).append('/').append(path);
        char separator = '?';
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameters.getString(key)), "UTF-8"));
                separator = '&';
            }
        }
        if (accessToken != null && accessToken.getToken() != null) {
            url.append(separator).append("access_token=")
                    .append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
        }
        return url.toString();
    }

    private static String readAll(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            stream.close();
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
