/*
 * Reasons a failed login is reported to the view through onLoginError.
 */
package com.velbetor.youshi.lib.login;

public enum  LoginError {
    NO_ONLY_ACCOUNT,
    BAD_AUTH,
    BAD_NEW_USER,
    AUTH_TIMEOUT,
    ADD_ACCOUNT_FAILED,
    UNKNOWN,
}
