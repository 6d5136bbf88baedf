package com.velbetor.youshi.lib.request.common;

import com.android.volley.b;
import com.android.volley.q;
import com.android.volley.r;
import com.android.volley.s;
import com.velbetor.youshi.lib.request.api.EndpointConfig;
import com.velbetor.youshi.lib.request.api.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapBuilder;

import java.util.HashMap;

/**
 * Sends the token header. The params carry a field name and a value.
 */
final class SetUserInfoRequest extends SoapRequest {
	final String token;
	final CommonMethod method;
	final HashMap params;

	SetUserInfoRequest(EndpointConfig endpoint, s listener,
			r errorListener, String token, CommonMethod method,
			HashMap params) {
		super(endpoint, listener, errorListener);
		this.token = token;
		this.method = method;
		this.params = params;
	}

	/**
	 * Returns the response text unparsed, together with the cache entry.
	 */
	@Override
	public q parseResult(String responseBody, b cacheEntry) {
		return q.a(responseBody, cacheEntry);
	}

	@Override
	public String getBodyText() {
		return SoapBuilder.create()
				.addHeader(token, null, null, null)
				.addBodyDefaultNamespace(method.getMethodName(), params)
				.build();
	}

}
