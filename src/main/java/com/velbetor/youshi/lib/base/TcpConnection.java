/*
 * Holds one TCP client socket and the framing both directions share, a 12-byte header carrying a
 * sequence and a length. connect opens the socket with a 9-second timeout and starts the reader
 * thread, and send writes the frame header, packet header and body under the instance lock.
 * resetConnection stops the reader, closes the socket and restarts sequencing. Subclasses get
 * received data, control messages and loss notices through the abstract callbacks, and received
 * data reaches them on the reader thread.
 */
package com.velbetor.youshi.lib.base;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public abstract class TcpConnection {

  public Socket socket;

  /**
   * Uses the concrete subclass's name, so each connection type logs under its own tag.
   */
  final String logTag = getClass().getSimpleName();

  /**
   * nextSequence hands out 1 through 31999 and then wraps to 1; resetConnection also sets it back
   * to 1.
   */
  private short sequence = 1;

  public volatile boolean running = true;

  private Runnable receiveTask = new SocketReader(this);

  final Packet template;

  public TcpConnection(Packet template) {
    this.template = template;
  }

  public abstract void onPacket(Packet packet,ByteBuffer buffer);

  public abstract void onControlMessage();

  public abstract void onConnectionLost();

  /**
   * Keeps the low 28 bits, so 0x20000005 gives 5 and drops the bit that encodeFlag sets.
   */
  public static int extractId(long epId) {
    return (int) (epId & 0xfffffff);
  }

  /**
   * Takes a 16-bit ones'-complement sum of big-endian byte pairs, leaving out an odd last byte,
   * and folds carries back in. Inverting the full int sets the upper bits, so {0,1,0,2} sums to 3
   * and returns -4, and null or empty input returns 0.
   */
  public static int computeChecksum(byte[] bytes) {
    int result = 0;
    if ((bytes != null) && (bytes.length != 0)) {
      long sum = 0;
      for (int i = 0; i < bytes.length - 1; i += 2) {
        sum += ((bytes[i] << 8) & 0xff00) + (bytes[i + 1] & 0xff);
      }
      while ((sum >> 16) > 0) {
        sum = (sum >> 16) + (sum & 0xffff);
      }
      result = (int) ~sum;
    }
    return result;
  }

  public boolean send(Packet packet, ByteStruct body) {
    byte[] bytes = body == null ? new byte[0] : body.toBytes();
    return send(packet, bytes);
  }

  public static long encodeFlag(int flag) {
    return flag | 0x20000000;
  }

  /**
   * When 31999 has been returned, the field reads 32000 and the next call wraps it to 1.
   */
  private short nextSequence() {
    if (sequence == 32000) {
      sequence = 1;
    }
    return sequence++;

  }

  public boolean send(Packet packet, byte[] body) {
    synchronized (this) {
      try {
        if ((this.socket == null) || (!this.socket.isConnected())) {
          throw new IOException("socket is null || socket is not connected");
        }
        byte[] bodyLocal = body;
        if (body == null) {
          bodyLocal = new byte[0];
        }
        TagHead tag = new TagHead();
        tag.setSequence(nextSequence());
        // The frame length counts the packet header plus the body, which is the payload size
        // SocketReader reads.
        tag.setLength(packet.getHeaderLength() + bodyLocal.length);
        this.socket.getOutputStream().write(tag.toBytes(), 0, 12);
        // Stored on the caller's packet before toBytes so the serialized header carries them.
        packet.totalLength = ((short) (packet.getHeaderLength() + bodyLocal.length));
        packet.checksum = computeChecksum(bodyLocal);
        this.socket.getOutputStream().write(packet.toBytes(), 0, packet.getHeaderLength());
        this.socket.getOutputStream().write(bodyLocal, 0, bodyLocal.length);
        this.socket.getOutputStream().flush();
        return true;
      } catch (IOException e) {
        e.printStackTrace();
        resetConnection();
        onConnectionLost();
      }
      return false;

    }
  }

  public boolean connect(String host, int port) {
    try {
      // Replacing the field makes a reader still on the old socket see the change and leave its
      // loop.
      this.socket = new Socket();
      this.socket.setTcpNoDelay(true);
      this.socket.connect(new InetSocketAddress(host, port), 9000);
    } catch (IOException e) {
      Log.e(this.logTag, "bindServer--IOException--->" + e.getMessage());
      return false;
    }
    // Set only after a successful connect, so a failed attempt leaves running as it was.
    this.running = true;
    new Thread(this.receiveTask).start();
    return true;
  }

  public void resetConnection() {
    synchronized (this) {
      // Cleared before closing so the reader's catch block sees running false and doesn't report
      // this close as a lost connection.
      this.running = false;
      this.sequence = 1;
      if (this.socket != null) {
        try {
          this.socket.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        this.socket = null;
      }
      Log.e(this.logTag,
        "关闭服务resetServer－－－－》");
    }
  }
}
