/*
 * Adapts TcpConnection's callbacks to BaseTcpService; it can reach the service's package-private
 * onPacket and onConnectionLost because both classes share a package.
 */
package com.velbetor.youshi.lib.base;

import java.nio.ByteBuffer;

/**
 * Forwards every callback to the service. onPacket and onControlMessage run on the reader thread.
 */
class ServiceTcpConnection extends TcpConnection {
	final BaseTcpService service;

	ServiceTcpConnection(BaseTcpService service, Packet template) {
		super(template);
		this.service = service;
	}

	public void onControlMessage() {
		this.service.onControlMessage();
	}

	public void onPacket(Packet packet, ByteBuffer alignedByteBuffer) {
		this.service.onPacket(packet, alignedByteBuffer);
	}

	public void onConnectionLost() {
		this.service.onConnectionLost();
	}
}
