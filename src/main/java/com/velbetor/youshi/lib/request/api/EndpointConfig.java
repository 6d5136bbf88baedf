/*
 * Contract that web method enums implement; callers use getUrl, getElementName and isCompressed,
 * whose defaults derive from the three abstract getters.
 */
package com.velbetor.youshi.lib.request.api;

/**
 * A SOAP web method: its name and service. The reply's payload is the text of the element
 * named method + "Result".
 */
public interface EndpointConfig {

    String getMethodName();

    boolean isAuthRequired();

    String getServiceUrl();

    default String getUrl() {
        return getServiceUrl();
    }

    default String getElementName() {
        // For example, GetUserInfo gives GetUserInfoResult.
        return getMethodName() + "Result";
    }

    /** True when the result text is Base64 of gzip data. */
    default boolean isCompressed() {
        return false;
    }
}
