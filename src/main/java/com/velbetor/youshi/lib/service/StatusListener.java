/*
 * Receives human-readable status strings and a disconnect notice.
 */
package com.velbetor.youshi.lib.service;

public interface StatusListener {
    void onStatus(String status);

    void onDisconnected();
}
