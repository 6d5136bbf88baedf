/*
 * Entry point a login screen calls with the typed username and password.
 */
package com.velbetor.youshi.lib.login;

public interface LoginAction {
    public void login(String username, String password);
}
