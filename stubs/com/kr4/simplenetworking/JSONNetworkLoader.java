// Stand-in for the maker's simplenetworking library (not served by any reachable registry): JSON GET / form POST on a background thread.
package com.kr4.simplenetworking;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.kr4.simplenetworking.listener.JSONNetworkListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONNetworkLoader {

    private static JSONNetworkLoader instance;

    // Touched on the main thread only; the worker threads post back to it.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JSONNetworkListener> listeners = new HashMap<String, JSONNetworkListener>();
    private final List<Request> running = new ArrayList<Request>();
    private final List<Request> undelivered = new ArrayList<Request>();

    private static class Request {
        String tag;
        String id;
        Object result;
        String error;
    }

    public static JSONNetworkLoader getInstance() {
        if (instance == null) {
            instance = new JSONNetworkLoader();
        }
        return instance;
    }

    public void executeGet(String tag, String requestID, String url, Type type) {
        execute(tag, requestID, url, null, type);
    }

    public void executePost(String tag, String requestID, String url, Map<String, String> params, Type type) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) { form.append('&'); }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        execute(tag, requestID, url, form.toString(), type);
    }

    /**
     * Registers the listener for its container tag and hands it the results that finished while no
     * listener of that tag was registered. Returns the id of a request of that tag still on its way, or null.
     */
    public String registerListener(JSONNetworkListener listener) {
        String tag = listener.getContainerTag();
        listeners.put(tag, listener);
        String pendingID = null;
        for (Request request : running) {
            if (request.tag.equals(tag)) { pendingID = request.id; }
        }
        for (final Request request : new ArrayList<Request>(undelivered)) {
            if (!request.tag.equals(tag)) { continue; }
            undelivered.remove(request);
            if (pendingID == null) { pendingID = request.id; }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(request);
                }
            });
        }
        return pendingID;
    }

    public void unregisterListener(JSONNetworkListener listener) {
        String tag = listener.getContainerTag();
        if (listeners.get(tag) == listener) {
            listeners.remove(tag);
        }
    }

    private void execute(String tag, String requestID, final String url, final String form, final Type type) {
        final Request request = new Request();
        request.tag = tag;
        request.id = requestID;
        running.add(request);
        new Thread() {
            @Override
            public void run() {
                try {
                    request.result = new Gson().fromJson(load(url, form), type);
                } catch (Exception e) {
                    request.error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        running.remove(request);
                        deliver(request);
                    }
                });
            }
        }.start();
    }

    private void deliver(Request request) {
        JSONNetworkListener listener = listeners.get(request.tag);
        if (listener == null) {
            undelivered.add(request);
        } else if (request.error != null) {
            listener.JSONError(request.id, request.error);
        } else {
            listener.JSONLoaded(request.id, request.result);
        }
    }

    private static String load(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
