/*
 * Lists two web-service operations as EndpointConfig constants that share one service URL and
 * differ in name and auth flag.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.api.EndpointConfig;

public enum OnlyMethod implements EndpointConfig {
    GetMenu,
	GetIcons,
    ;

    private String methodName;
    private boolean authRequired = false;

    private OnlyMethod() {
    }

    static {
        GetMenu.methodName = "GetMenu";
        GetIcons.methodName = "GetIcons";

        // Only GetMenu needs authentication; GetIcons keeps the false default from the field
        // initializer.
        GetMenu.authRequired = true;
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
        return "http://ws.vendor.example/api/service.asmx";
    }
}
