/*
 * Represents one ApiClient call as a Volley string request: it adds a basic Authorization header
 * to Volley's headers and turns the stored name/value list into the form body map.
 */
package com.valtelin.jp.gum.network;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

class AuthenticatedRequest extends StringRequest {
    final ApiClient owner;
    final List params;

    AuthenticatedRequest(ApiClient owner, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, List params) {
        super(method, url, responseListener, errorListener);
        this.owner = owner;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default header map may be immutable, so it is copied into a new HashMap before
        // the header is added.
        Map<String, String> headers = super.getHeaders();
        Map<String, String> returns = new HashMap<String, String>();
        returns.putAll(headers);

        String auth = owner.BASIC_USER + ":" + owner.BASIC_PASSWORD;

        // NO_WRAP keeps the Base64 text free of line breaks, which a header value cannot contain.
        returns.put("Authorization", "Basic " +
                        Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP)
        );
        return returns;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        HashMap<String,String> hashMapParams = new HashMap<>();
        // Every element must be a NameValuePair; a repeated name keeps only its last value, and
        // list order is lost in the map.
        for (NameValuePair param : (List<NameValuePair>) params) {
            hashMapParams.put(param.getName(), param.getValue());
        }
        return hashMapParams;
    }
}
