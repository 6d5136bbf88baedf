/*
 * Runs on a thread started by connect and reads frames from the connection's current socket, each
 * one a 12-byte header followed by a payload whose size the header gives. For a type 1 frame, the
 * connection's shared template packet decodes the payload header, and the body after it
 * (decompressed when flagged) goes to onPacket as a little-endian buffer. A type 4 frame calls
 * onControlMessage, and other types are read and dropped. Because the template is overwritten for
 * every frame, onPacket sees it only for the current frame. An unexpected failure resets the
 * connection and calls onConnectionLost.
 */
package com.velbetor.youshi.lib.base;

import android.util.Log;

import com.google.common.io.LittleEndianDataInputStream;
import com.quanelia.zenolib.util.ZipUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads frames until running is cleared or the connection has another socket, handing data packets
 * to the connection on this thread.
 */
class SocketReader implements Runnable {
	/**
	 * Reused for every frame; readFully fills all 12 bytes or throws, so a short stream ends up in
	 * the catch block below.
	 */
	byte[] headerBytes;
	/**
	 * Replaced for each frame and sized from the header's length.
	 */
	byte[] payload;
	final TcpConnection connection;

	SocketReader(TcpConnection connection) {
		this.connection = connection;
		this.headerBytes = new byte[12];
	}

	public void run() {
		try {
			Socket socket = this.connection.socket;
			LittleEndianDataInputStream ledis = new LittleEndianDataInputStream(
					socket.getInputStream());
			while (this.connection.running && this.connection.socket == socket) {
				// connect starts this same instance on every new thread, so locking on it keeps an
				// old and a new thread from reading frames into the shared headerBytes and payload
				// fields at once.
				synchronized (this) {
					try {
						if ((this.connection.socket == null)
								|| (!this.connection.socket.isConnected())) {
							throw new Exception(
									"socket==null || socket.isInputShutdown()");
						}
						ledis.readFully(this.headerBytes);

						TagHead tag = new TagHead();

						tag.parse(this.headerBytes);
						// Bounds each allocation to 64 KiB: a declared length of 70000 throws
						// before any payload is read.
						if (tag.length < 0 || tag.length > 0xFFFF) {
							throw new IOException("invalid packet length: "
									+ tag.length);
						}
						this.payload = new byte[tag.length];
						ledis.readFully(this.payload);
						// Example: with a 16-byte template header and a totalLength of 40, the
						// body is payload bytes 16 to 39, and any bytes past totalLength are
						// ignored.
						if (tag.type == 1) {
							int headerLength = this.connection.template.getHeaderLength();
							if (this.payload.length < headerLength) {
								throw new IOException("packet shorter than header: "
										+ this.payload.length);
							}
							this.connection.template.parse(Arrays.copyOfRange(
									this.payload, 0,
									this.connection.template.getHeaderLength()));
							int totalLength = this.connection.template.totalLength;
							// totalLength must fall between the header length and the payload size
							// so the copy below never runs past the payload or gets a reversed
							// range.
							if (totalLength < headerLength
									|| totalLength > this.payload.length) {
								throw new IOException("invalid total length: "
										+ totalLength);
							}
							byte[] bytes = Arrays.copyOfRange(this.payload,
									this.connection.template.getHeaderLength(),
									this.connection.template.totalLength);

							if (this.connection.template.compressFlag == 1) {
								try {
									// The body's first 4 bytes are skipped before decompressing,
									// and a failed decompression drops only this frame and goes on
									// reading.
									bytes = ZipUtil.decompress(Arrays
											.copyOfRange(bytes, 4, bytes.length));
								} catch (IOException e) {
									continue;
								}
							}
							ByteBuffer bb = ByteBuffer.wrap(bytes);
							bb.order(ByteOrder.LITTLE_ENDIAN);
							// Sets position 0 and limit to capacity so onPacket reads the whole
							// body from the start.
							bb.clear();
							this.connection.onPacket(this.connection.template,
									bb);
						} else if (tag.type == 4) {
							this.connection.onControlMessage();
						}
					} catch (Exception e) {
						// Reports only unexpected failures, not the close triggered by
						// resetConnection, even once connect has made a new socket.
						if (this.connection.running && this.connection.socket == socket) {
							Log.e(this.connection.logTag,
									"Socket监听发生异常---->" + e.getMessage());
							e.printStackTrace();
							this.connection.resetConnection();
							this.connection.onConnectionLost();
						}
					}

				}
			}
			// Reached only when the loop exits normally, after a stop or a socket swap.
			ledis.close();
		} catch (Exception e) {
			// Also catches failure to get the input stream, such as when the socket field is
			// already null, and then the thread ends without a reset or a loss callback.
			Log.e(this.connection.logTag,
					"Socket getInputStream---->" + e.getMessage());
		}
	}
}
