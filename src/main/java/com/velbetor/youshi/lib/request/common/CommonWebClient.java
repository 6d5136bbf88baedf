/*
 * Builds the Volley requests for the cooperation and common SOAP services. Each static factory
 * picks a method enum constant, fills a new HashMap of string parameters and hands both to a
 * request class. The same constant is passed twice: once as the EndpointConfig the request goes
 * to, and once as the method whose name heads the SOAP body. Cooperation calls carry the
 * cooperation and app guid pair in their parameters. Calls that take a token pass it to the
 * request, which puts it in the SOAP header. Callers get back an unsent Request and must add it to
 * a queue themselves.
 */
package com.velbetor.youshi.lib.request.common;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.webmethod.CooperationMethod;

import java.util.HashMap;

public class CommonWebClient {
	/**
	 * Sends only the guid pair, and the reply is kept as the raw response string.
	 */
	public static Request inviteFriends(Response.Listener listener,
			Response.ErrorListener errorListener) {
		CooperationMethod method = CooperationMethod.InviteFriendsMsg;
		HashMap map = new HashMap<String, String>();
		map.put("cooperationguid", "YOUR_COOPERATION_GUID");
		map.put("appguid", "YOUR_APP_GUID");
		return new InviteFriendsRequest(method, listener,
				errorListener, method, map);
	}

	/**
	 * mobileList goes out as one string under mobilelist, without being split. The reply is parsed
	 * by UserTableParser into a SparseArray of UserRecord keyed by user id.
	 */
	public static Request getUnfriendsList(String mobileList,
			Response.Listener listener, Response.ErrorListener errorListener) {
		CommonMethod method = CommonMethod.UNFRIENDS_LIST;
		HashMap map = new HashMap<String, String>();
		map.put("mobilelist", mobileList);
		return new UnfriendsListRequest(method, listener,
				errorListener, method, map);
	}

	/**
	 * The enum supplies the field's name on the server, e.g. GENDER sends afield=gender with
	 * avalue set to info.
	 */
	public static Request setUserInfo(String token, UserFiled filed,
			String info, Response.Listener listener, Response.ErrorListener errorListener) {
		CommonMethod method = CommonMethod.SET_USER_INFO;
		HashMap map = new HashMap<String, String>();
		map.put("afield", filed.getFieldName());
		map.put("avalue", info);
		return new SetUserInfoRequest(method, listener,
				errorListener, token, method, map);
	}

	/**
	 * uid and the feedback text are added to the guid pair, and the reply is the raw response
	 * string.
	 */
	public static Request sendFeedback(String uid, String feedback,
			Response.Listener listener, Response.ErrorListener errorListener) {
		CooperationMethod method = CooperationMethod.Feedback;
		HashMap map = new HashMap<String, String>();
		map.put("cooperationguid", "YOUR_COOPERATION_GUID");
		map.put("appguid", "YOUR_APP_GUID");
		map.put("userid", uid);
		map.put("feedback", feedback);

		return new FeedbackRequest(method, listener, errorListener,
				method, map);
	}

	/**
	 * Empty or null coordinates are replaced by "0", so both keys are always sent. For example,
	 * longitude null and latitude "31.2" give longitude=0 and latitude=31.2. device is always "2".
	 */
	public static Request getUserInfo(String token, String longitude,
			String latitude, Response.Listener listener, Response.ErrorListener errorListener) {
		CommonMethod method = CommonMethod.GET_USER_INFO;
		HashMap map = new HashMap<String, String>();
		map.put("longitude", TextUtils.isEmpty(longitude) ? "0" : longitude);
		map.put("latitude", TextUtils.isEmpty(latitude) ? "0" : latitude);
		map.put("device", "2");
		return new UserInfoRequest(method, listener, errorListener,
				token, method, map);
	}

	public static Request getProductVersion(String only_id, Response.Listener listener,
			Response.ErrorListener errorListener) {
		CooperationMethod method = CooperationMethod.GetProductVersion;
		HashMap map = new HashMap<String, String>();
		map.put("cooperationguid", "YOUR_COOPERATION_GUID");
		map.put("appguid", "YOUR_APP_GUID");
		map.put("only_id", only_id);
		return new ProductVersionRequest(method, listener,
				errorListener, method, map);
	}

	/**
	 * The reply is parsed into an ArrayList of WebFriendInfo, one for each row element.
	 */
	public static Request searchUser(String token, String searchid,
			Response.Listener listener, Response.ErrorListener errorListener) {
		CommonMethod method = CommonMethod.SEARCHUSER;
		HashMap map = new HashMap<String, String>();
		map.put("searchid", searchid);

		return new SearchUserRequest(method, listener,
				errorListener, token, method, map);
	}

	/**
	 * filepath is sent as given under blobcontent, and no file is read here.
	 */
	public static Request setUserHead(String token, String format,
			String filepath, Response.Listener listener, Response.ErrorListener errorListener) {
		CommonMethod method = CommonMethod.SET_USER_HEAD;
		HashMap map = new HashMap<String, String>();
		map.put("format", format);
		map.put("blobcontent", filepath);
		return new SetUserHeadRequest(method, listener,
				errorListener, token, method, map);
	}

	/**
	 * searchid is sent under the userid key, not under searchid. The reply is a WebFriendInfo
	 * list, as in searchUser.
	 */
	public static Request getUserInfoById(String token, String searchid,
			Response.Listener listener, Response.ErrorListener errorListener) {
		CommonMethod method = CommonMethod.USERINFO_BY_USERID;
		HashMap map = new HashMap<String, String>();
		map.put("userid", searchid);

		return new UserInfoByIdRequest(method, listener,
				errorListener, token, method, map);
	}

	/** A profile field that setUserInfo changes, by its name on the server. */
	public enum UserFiled {
		NICKNAME("nickname"), PERSONMSG("personmessage"), GENDER("gender");

		private final String fieldName;

		UserFiled(String fieldName) {
			this.fieldName = fieldName;
		}

		public String getFieldName() {
			return fieldName;
		}
	}
}
