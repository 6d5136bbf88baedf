/*
 * Sends the product-version SOAP call without a token header and returns the reply text unparsed.
 * Its body uses the explicit soap.example namespace. The params built by getProductVersion include
 * only_id alongside the guid pair.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.api.EndpointConfig;
import com.velbetor.youshi.lib.request.api.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CooperationMethod;
import com.velbetor.youshi.lib.util.SoapBuilder;

import java.util.HashMap;

final class ProductVersionRequest extends SoapRequest {

	final CooperationMethod method;
	final HashMap params;

	ProductVersionRequest(EndpointConfig endpoint, Response.Listener listener,
			Response.ErrorListener errorListener, CooperationMethod method,
			HashMap params) {
		super(endpoint, listener, errorListener);
		this.method = method;
		this.params = params;
	}

	@Override
	public Response parseResult(String responseBody, Cache.Entry cacheEntry) {
		// Comparing versions is left to whoever reads the raw string returned here.
		return Response.success(responseBody, cacheEntry);
	}

	@Override
	public String getBodyText() {
		return SoapBuilder.create()
				.addBody(method.getMethodName(),
						"http://soap.example/", params).build();
	}

}
