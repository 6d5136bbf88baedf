/*
 * Runs a user search authenticated by token: the token goes into the SOAP header, and the body
 * uses the default namespace. The reply is turned into a list of WebFriendInfo, one for each row
 * element.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.api.EndpointConfig;
import com.velbetor.youshi.lib.request.api.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapBuilder;

import java.util.HashMap;

final class SearchUserRequest extends SoapRequest {
	final String token;
	final CommonMethod method;
	final HashMap params;

	SearchUserRequest(EndpointConfig endpoint, Response.Listener listener,
			Response.ErrorListener errorListener, String token, CommonMethod method,
			HashMap params) {
		super(endpoint, listener, errorListener);
		this.token = token;
		this.method = method;
		this.params = params;
	}

	@Override
	public Response parseResult(String responseBody, Cache.Entry cacheEntry) {
		// A new parser for each response gives each result its own list, never shared with another
		// request. A reply with no row elements gives an empty list, still reported as success.
		FriendListParser parser = new FriendListParser();
		parser.parseXmlIgnoringSymbols(responseBody);
		return Response.success(parser.getFriends(), cacheEntry);
	}

	@Override
	public String getBodyText() {
		return SoapBuilder.create()
				.addHeader(token, null, null, null)
				.addBodyDefaultNamespace(method.getMethodName(), params)
				.build();
	}
}
