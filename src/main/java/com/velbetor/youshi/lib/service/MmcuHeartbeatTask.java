/*
 * Leaves the meeting: it sends a member-leave message if the socket is connected, then disconnects
 * even when sending throws.
 */
package com.velbetor.youshi.lib.service;

class MmcuHeartbeatTask implements Runnable {

	final MmcuService service;

	MmcuHeartbeatTask(MmcuService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			if (service.client.socket != null
					&& service.client.socket.isConnected()) {
				service.sendMemberLeave();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		service.disconnect();
	}
}
