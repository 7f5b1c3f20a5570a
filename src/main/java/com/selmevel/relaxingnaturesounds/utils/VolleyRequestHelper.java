package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Form POSTs to the app's server through one request queue.
 */
public class VolleyRequestHelper {

    private static RequestQueue requestQueue;
    private final Context context;

    public VolleyRequestHelper(Context context) {
        this.context = context;
    }

    /**
     * Sends params as a form. The JSON reply goes to listener.onResponse; a failure, or a reply
     * that is not JSON, to onErrorResponse. With a null listener the request is sent and its
     * outcome ignored.
     */
    public <T extends Response.Listener<JSONObject> & Response.ErrorListener> void sendPostRequestWithParam(String url, Map<String, String> params, T listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            if (listener == null) return;
            try {
                listener.onResponse(new JSONObject(response));
            } catch (JSONException e) {
                listener.onErrorResponse(new ParseError(e));
            }
        }, error -> {
            if (listener != null) listener.onErrorResponse(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        requestQueue.add(request);
    }
}
