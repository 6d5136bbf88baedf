/*
 * Sends mobilelist in a default-namespace SOAP body with no token header. The reply is parsed into
 * a SparseArray of UserRecord keyed by user id.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.api.EndpointConfig;
import com.velbetor.youshi.lib.request.api.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapBuilder;

import java.util.HashMap;

final class UnfriendsListRequest extends SoapRequest {
	final CommonMethod method;
	final HashMap params;

	UnfriendsListRequest(EndpointConfig endpoint, Response.Listener listener,
			Response.ErrorListener errorListener, CommonMethod method,
			HashMap params) {
		super(endpoint, listener, errorListener);
		this.method = method;
		this.params = params;
	}

	@Override
	public Response parseResult(String responseBody, Cache.Entry cacheEntry) {
		UserTableParser parser = new UserTableParser();
		// Uses plain parse, unlike SearchUserRequest and UserInfoByIdRequest, which call
		// parseXmlIgnoringSymbols. A row with a non-numeric user_id makes Integer.parseInt throw
		// inside UserTableParser.
		parser.parse(responseBody);
		return Response.success(parser.getUsers(), cacheEntry);
	}

	@Override
	public String getBodyText() {
		// There is no addHeader step. This is the only common request here that builds a
		// default-namespace body without a token.
		return SoapBuilder.create()
				.addBodyDefaultNamespace(method.getMethodName(), params)
				.build();
	}

}
