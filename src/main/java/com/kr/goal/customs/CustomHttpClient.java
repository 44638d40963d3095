/*
 * Wraps one shared AsyncHttpClient for every call to the web service. The 30-second timeout is
 * reapplied before each request. get appends a relative path to the service address, while post
 * always targets the service address itself.
 */
package com.kr.goal.customs;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CustomHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(Utils.TIMEOUT);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(Utils.TIMEOUT);
        // The server operation is chosen by the JSON_ACTION value in params, not by the path.
        client.post(Utils.WEB_SERVICE_URL, params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return Utils.WEB_SERVICE_URL + relativeUrl;
    }
}
