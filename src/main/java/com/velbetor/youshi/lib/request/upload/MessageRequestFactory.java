/*
 * Builds upload requests for voice, image and weike messages. Each factory picks a MessageMethod
 * and puts string parameters in a new HashMap. It passes the constant both as the EndpointConfig
 * and as the method name, together with the token for the SOAP header. The returned requests are
 * not yet queued.
 */
package com.velbetor.youshi.lib.request.upload;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.MessageMethod;

import java.util.HashMap;

public class MessageRequestFactory {
	public static Request uploadVoice(String token, String format,
			String filepath, String during, Response.Listener listener,
			Response.ErrorListener errorListener) {
		MessageMethod method = MessageMethod.UPLOAD_VOICE_MESSAGE;
		HashMap map = new HashMap<String, String>();
		map.put("format", format);
		// during is sent as given under voice_length_second, with no unit conversion here.
		map.put("voice_length_second", during);
		map.put("blobcontent", filepath);
		return new VoiceUploadRequest(method, listener,
				errorListener, token, method, map);
	}

	public static Request uploadImage(String token, String format,
			String filepath, String width, String height, Response.Listener listener,
			Response.ErrorListener errorListener) {
		MessageMethod method = MessageMethod.UPLOAD_IMAGE_MESSAGE;
		HashMap map = new HashMap<String, String>();
		map.put("format", format);
		map.put("blobcontent", filepath);
		// width and height arrive from the caller as strings and are sent unchanged.
		map.put("width", width);
		map.put("height", height);
		return new ImageUploadRequest(method, listener,
				errorListener, token, method, map);
	}

	public static Request uploadWeike(String token, String uuid,
			String format, String filepath, Response.Listener listener,
			Response.ErrorListener errorListener) {
		MessageMethod method = MessageMethod.UPLOAD_WEIKE_MESSAGE_V1;
		HashMap map = new HashMap<String, String>();
		map.put("format", format);
		map.put("uuid", uuid);
		map.put("blobcontent", filepath);
		// Weike uploads always declare a fixed size. 480 and 270 become the strings "480" and
		// "270", whatever the file's real dimensions.
		map.put("width", String.valueOf(480));
		map.put("height", String.valueOf(270));
		return new WeikeUploadRequest(method, listener,
				errorListener, token, method, map);
	}
}
