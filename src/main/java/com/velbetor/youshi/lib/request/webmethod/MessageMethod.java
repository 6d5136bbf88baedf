/*
 * Enum of Message service SOAP methods; every constant needs the token, shares one service URL and
 * keeps the default uncompressed result.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.api.EndpointConfig;

/** Upload methods of the Message web service; the file travels Base64 encoded. */
public enum MessageMethod implements EndpointConfig {
    UPLOAD_VOICE_MESSAGE("UploadVoiceMessage"),
    UPLOAD_IMAGE_MESSAGE("UploadImageMessage"),
    /**
     * The V1 suffix is part of the method name sent, so the reply element is
     * UploadWeikeMessageV1Result.
     */
    UPLOAD_WEIKE_MESSAGE_V1("UploadWeikeMessageV1");

    private final String methodName;

    MessageMethod(String methodName) {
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
        return "http://ws.vendor.example/api/message.asmx";
    }
}
