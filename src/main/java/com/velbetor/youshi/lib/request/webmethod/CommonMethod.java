/*
 * Enum of Common service SOAP methods. Each constant's string is the method name, and with Result
 * appended it is the reply element; all constants share one service URL.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.api.EndpointConfig;

/** Member methods of the Common web service; each takes the token header. */
public enum CommonMethod implements EndpointConfig {
    /**
     * The strings must match the server's method names exactly; SEARCHUSER's reply element is
     * SearchUserResult.
     */
    UNFRIENDS_LIST("UnfriendsList"),
    SET_USER_INFO("SetUserInfo"),
    GET_USER_INFO("GetUserInfo"),
    SEARCHUSER("SearchUser"),
    SET_USER_HEAD("SetUserHead"),
    USERINFO_BY_USERID("UserInfoByUserId");

    private final String methodName;

    CommonMethod(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean isAuthRequired() {
        return true;
    }

    @Override
    public String getServiceUrl() {
        return "http://ws.vendor.example/api/common.asmx";
    }
}
