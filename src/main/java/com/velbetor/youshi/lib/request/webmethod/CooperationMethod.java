/*
 * Lists three web-service operations as EndpointConfig constants, each reporting its method name,
 * an auth flag and one service URL shared by all constants.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.api.EndpointConfig;

public enum CooperationMethod implements EndpointConfig {
    Feedback,
	GetProductVersion,
	InviteFriendsMsg,
    ;

    private String methodName;
    private boolean authRequired = false;

    private CooperationMethod() {
    }

    static {
        // Each name equals its constant's name, and authRequired stays false for all three.
        Feedback.methodName = "Feedback";
        GetProductVersion.methodName = "GetProductVersion";
        InviteFriendsMsg.methodName = "InviteFriendsMsg";
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean isAuthRequired() {
        return authRequired;
    }

    @Override
    public String getServiceUrl() {
        return "http://webservices.partner.example/Cooperation.asmx";
    }
}
