/*
 * Runs on MessageSender's worker thread and handles its two message codes: 1 opens the TCP
 * connection and 2 sends one SocketMessage. To connect, it asks the HTTP side for a session and
 * waits on the owner's lock until MessageSender.onMessages or reset fills in the host and port and
 * notifies. It then connects, writes the auth packet and three handshake packets, and starts a
 * ReceiveThread. To send, it writes the bytes when the socket looks usable; otherwise it queues a
 * reconnect ahead of a retry of the same message. All connection state lives in the owner, which
 * this callback reads and changes directly.
 */
package com.norvinor.net;

import android.os.Handler;
import android.os.Message;

import com.norvinor.ServerMessageBus;
import com.norvinor.d.request.SuperQueryRequest;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.PingPacket;
import com.norvinor.protocol.NetworkErrorMessage;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class ConnectionHandler implements Handler.Callback {

  final MessageSender owner;

  ConnectionHandler(MessageSender owner) {
    this.owner = owner;
  }

  @Override
  public boolean handleMessage(Message message) {
    // Connect request. A stale auth packet aborts here before HttpRequestSender.lock() is taken,
    // so this return needs no unlock.
    if (message.what == 1) {
      if (owner.authPacket.isStale()) {
        Logger.warn("ServerConnection", "cancel INIT_SOCKET");
        return false;
      }

      owner.closeConnection();

      // The owner is registered for the session response before the request goes out. Every return
      // after lock() below also calls unlock(), which keeps the two paired.
      ServerMessageBus.getInstance().addListener(SessionInfoResponse.class, owner);
      HttpRequestSender.lock();
      HttpRequestSender.send(new SuperQueryRequest(owner.authPacket.getUsername(), owner.authPacket.getToken()));

      InetSocketAddress destination = null;
      synchronized (owner.lock) {
        // Host and port are cleared just before waiting, so values from an earlier session can't
        // be reused. A notify that fills nothing in (a failed session response or reset()) leaves
        // them null and 0.
        owner.remoteHost = null;
        owner.remotePort = 0;

        Logger.debug("ServerConnection", "wait for ip/port");
        try {
          // Waits at most 90 seconds. An interrupt is only logged and falls through to the same
          // checks as a timeout.
          owner.lock.wait(90 * 1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        Logger.debug("ServerConnection", "got server=" + owner.remoteHost + " port=" + owner.remotePort);

        if (owner.authPacket.isStale()) {
          Logger.warn("ServerConnection", "cancel INIT_SOCKET2");
          HttpRequestSender.unlock();
          return false;
        }

        if (owner.remoteHost != null && owner.remotePort != 0) {
          destination = new InetSocketAddress(owner.remoteHost, owner.remotePort);
        }
      }

      boolean connected = false;
      // The code reported if no connection results: 0 for an unknown host, 1 for any other
      // IOException including the 30-second connect timeout, 2 when no host or port arrived, and 3
      // when the connect went through but the socket checks then failed.
      int errCode = 3;
      if (destination != null) {
        try {
          owner.socket = new Socket();
          owner.socket.connect(destination, 30 * 1000); // 30 seconds connect timeout
          if (owner.authPacket.isStale()) {
            Logger.warn("ServerConnection", "cancel INIT_SOCKET3");
            HttpRequestSender.unlock();
            return false;
          }

          Logger.info("ServerConnection", "connect " + owner.remoteHost + " port "
              + owner.remotePort);

          if (owner.socket != null && owner.socket.isConnected() && !owner.socket.isOutputShutdown()
              && owner.socket.getOutputStream() != null) {
            // The auth packet goes first, then the time-sync, offline-message and offline-notify
            // requests, all flushed together below.
            owner.socket.getOutputStream().write(owner.authPacket.toBytes());
            owner.socket.getOutputStream().write(owner.handshakeFirst.toBytes());
            owner.socket.getOutputStream().write(owner.handshakeSecond.toBytes());
            owner.socket.getOutputStream().write(owner.handshakeThird.toBytes());

            if (owner.socket != null && owner.socket.isConnected() && !owner.socket.isOutputShutdown()
                && owner.socket.getOutputStream() != null) {
              owner.socket.getOutputStream().flush();
              // Started only after the flush, with the auth packet that opened this connection.
              new ReceiveThread(owner, owner.authPacket).start();
              connected = true;
            }
          }
        } catch (UnknownHostException e) {
          e.printStackTrace();
          errCode = 0;
        } catch (IOException e) {
          e.printStackTrace();
          errCode = 1;
        }
      } else
        errCode = 2;

      ServerMessageBus.getInstance().removeListener(SessionInfoResponse.class, owner);
      // The error is posted only while the auth packet is not stale, so an attempt whose packet
      // went stale posts nothing.
      if (!connected && !owner.authPacket.isStale()) {
        ServerMessageBus.getInstance().post(
            new NetworkErrorMessage(owner.authPacket, 1, errCode));
        owner.closeConnection();
      }

      HttpRequestSender.unlock();
    } else if (message.what == 2) {
      SocketMessage msg = (SocketMessage) message.obj;
      if (msg.isStale()) {
        Logger.warn("ServerConnection",
            "cancel SEND_MESSAGE " + msg.getClass().getSimpleName() + " " + msg.toString());
        return false;
      }

      boolean authChanged = false;

      if (msg instanceof AuthPacket) {
        // Only a different AuthPacket instance counts as a change; resending the same instance
        // reconnects only if the socket is down.
        if (msg != owner.authPacket) {
          owner.authPacket = (AuthPacket) msg;
          authChanged = true;
        }
      }

      // check for network connection first
      if (!MessageSender.networkAvailable) {
        Logger.debug("ServerConnection", "network unavailable " + msg.getClass().getSimpleName());

        // With no network the message fails at once: an error is posted unless it is stale, the
        // listener is told false, and the socket is closed.
        if (!msg.isStale())
          ServerMessageBus.getInstance().post(new NetworkErrorMessage(msg, 5, 1));
        msg.notifyListener(false);
        owner.closeConnection();
        return false;
      }

      boolean connected = false;
      try {
        if (owner.socket != null && owner.socket.isConnected() && !owner.socket.isOutputShutdown()
            && owner.socket.getOutputStream() != null) {
          connected = true;

          // check ping
          if (msg instanceof PingPacket && ((PingPacket) msg).isReply()) {
            // A ping reply finds the connection dead when the last reply time is older than the
            // last sent time. For example, sent 5000 and reply 4000 gives not connected, while 0
            // and 0 after closeConnection gives connected.
            if (owner.lastPingReply < owner.lastPingSent) {
              connected = false;

              Logger.error("ServerConnection", "ping message didn't response");
            }
          }
        }
      } catch (IOException e) {
        connected = false;
      }

      if (msg instanceof AuthPacket) {
        if (!connected || authChanged) {
          // Queued connect messages are removed first, so at most one connect is pending.
          MessageSender.instance.workerHandler.removeMessages(1);
          owner.authPacket.captureGeneration();
          MessageSender.instance.workerHandler.obtainMessage(1).sendToTarget();
        }
      } else {
        // send data
        byte[] data = msg.toBytes();
        owner.sentCount++;

        boolean sent = false;
        try {
          if (connected) {
            if (owner.socket != null && owner.socket.isConnected() && !owner.socket.isOutputShutdown()
                && owner.socket.getOutputStream() != null) {
              owner.socket.getOutputStream().write(data);

              if (owner.socket != null && owner.socket.isConnected() && !owner.socket.isOutputShutdown()
                  && owner.socket.getOutputStream() != null) {
                owner.socket.getOutputStream().flush();
                sent = true;
                owner.sentOkCount++;
              }
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }

        Logger.info("ServerConnection",
            "send " + (sent ? "ok" : "err") + " ("
                + owner.sentOkCount + "/" + owner.sentCount + ") " + msg.getClass().getSimpleName()
                + "(" + msg.getInFlight() + ") " + msg.toString());
        if (sent) {
          if (msg instanceof PingPacket) {
            if (((PingPacket) msg).isReply()) {
              owner.lastPingSent = System.currentTimeMillis();
            }
          }

          msg.notifyListener(true);
        } else {
          // tryBegin decides whether another try is allowed. If the socket was down, a connect is
          // queued first; the retry of this message is queued after it, so it runs after that
          // connect attempt on the same thread.
          if (msg.tryBegin()) {
            if (!connected) {
              if (owner.authPacket == null) {
                // A reconnect needs the credentials in the auth packet, so a failed send before
                // any AuthPacket throws.
                throw new RuntimeException(
                    "try to send init socket before any auth msg="
                        + msg.getClass().getSimpleName());
              }
              MessageSender.instance.workerHandler.removeMessages(1);
              owner.authPacket.captureGeneration();
              MessageSender.instance.workerHandler.obtainMessage(1).sendToTarget();
            }

            MessageSender.instance.workerHandler.obtainMessage(2, msg)
                .sendToTarget();
          } else {
            msg.notifyListener(false);
            // With no tries left, the listener is told false. Unless the message is stale, an
            // error carrying code 2 and the packet type's ordinal is posted and the socket is
            // closed.
            if (!msg.isStale()) {
              ServerMessageBus.getInstance().post(
                  new NetworkErrorMessage(msg, 2, msg.getPacketType().ordinal()));
              owner.closeConnection();
            }
          }
        }
      }
    }

    return false;
  }
}
