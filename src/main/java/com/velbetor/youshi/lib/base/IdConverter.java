/*
 * Turns an endpoint id into a plain user id, as BaseTcpService.getUserId does.
 */
package com.velbetor.youshi.lib.base;

public final class IdConverter {
    private IdConverter() {
    }

    public static int toUserId(long epId) {
        return TcpConnection.extractId(epId);
    }
}
