/*
 * A SOAP request built by MenuRequestFactory. Its body names the given OnlyMethod and carries the
 * params map, and the reply text that SoapRequest extracts is passed on unchanged.
 */
package com.velbetor.youshi.lib.request.angli;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.api.EndpointConfig;
import com.velbetor.youshi.lib.request.api.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.OnlyMethod;
import com.velbetor.youshi.lib.util.SoapBuilder;

import java.util.HashMap;

final class GetMenuRequest extends SoapRequest {

    final HashMap params;
    final OnlyMethod method;

    GetMenuRequest(EndpointConfig endpoint, Response.Listener listener, Response.ErrorListener errorListener, OnlyMethod method, HashMap params) {
        super(endpoint, listener, errorListener);
        this.method = method;
        this.params = params;
    }

    @Override
    public Response parseResult(String when, Cache.Entry cacheEntry) {
        // Does no further parsing. The extracted string becomes the success value, together with
        // the cache entry from the response headers; that string is null if decompression failed.
        return Response.success( when, cacheEntry );
    }

    @Override
    public String getBodyText() {
        return SoapBuilder.create().addBodyDefaultNamespace( method.getMethodName(), params ).build();
    }
}
