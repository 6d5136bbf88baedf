/*
 * Uploads a voice message through a SOAP call authenticated by token. It sends format,
 * voice_length_second and blobcontent in a default-namespace body. The reply is handed back as an
 * unparsed string with its cache entry.
 */
package com.velbetor.youshi.lib.request.upload;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.api.EndpointConfig;
import com.velbetor.youshi.lib.request.api.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.MessageMethod;
import com.velbetor.youshi.lib.util.SoapBuilder;

import java.util.HashMap;

final class VoiceUploadRequest extends SoapRequest {
	final String token;
	final MessageMethod method;
	final HashMap params;

	VoiceUploadRequest(EndpointConfig endpoint, Response.Listener listener,
			Response.ErrorListener errorListener, String token, MessageMethod method,
			HashMap params) {
		super(endpoint, listener, errorListener);
		this.token = token;
		this.method = method;
		this.params = params;
	}

	@Override
	public Response parseResult(String responseBody, Cache.Entry cacheEntry) {
		return Response.success(responseBody, cacheEntry);
	}

	@Override
	public String getBodyText() {
		// The header is added before the body. The token is the only header value supplied; the
		// other three are null.
		return SoapBuilder.create()
				.addHeader(token, null, null, null)
				.addBodyDefaultNamespace(method.getMethodName(), params)
				.build();
	}
}
