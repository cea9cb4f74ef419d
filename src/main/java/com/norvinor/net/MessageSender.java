/*
 * Keeps one lazily created instance that owns the TCP socket and a HandlerThread whose handler,
 * driven by ConnectionHandler, runs connects (code 1) and sends (code 2) one at a time. send()
 * only queues work. The session response reaches onMessages, which under the lock stores the host
 * and port and wakes the connect waiting there; reset() wakes it with both cleared. The class also
 * turns server times into local times with a stored offset.
 */
package com.norvinor.net;

import android.os.Handler;
import android.os.HandlerThread;

import com.norvinor.MessageListener;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.GetOfflineMessageRequest;
import com.norvinor.d.tcp.GetOfflineNotifyRequest;
import com.norvinor.d.tcp.SyncTimePacket;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * TCP persistent connection; connecting and sending run on a single worker handler thread.
 */
public class MessageSender implements MessageListener {
  static MessageSender instance = null;

  Socket socket = null;
  /**
   * Guards remoteHost and remotePort and is the monitor the connect step waits on for them.
   */
  final Object lock = new Object();
  final Handler workerHandler;

  private final HandlerThread workerThread;
  String remoteHost;
  int remotePort;
  AuthPacket authPacket;
  int sentCount = 0, sentOkCount = 0;
  /**
   * Both are reset to 0 by closeConnection and compared in ConnectionHandler's ping-reply check.
   */
  long lastPingSent = 0, lastPingReply = 0;
  /**
   * When false, ConnectionHandler fails every send at once without touching the socket.
   */
  public static boolean networkAvailable = true;

  private MessageSender() {
    authPacket = null;
    workerThread = new HandlerThread("SocketClient");
    workerThread.start();

    workerHandler =
        new Handler(workerThread.getLooper(), new ConnectionHandler(this));
  }

  public static synchronized void reset() {
    Logger.info("ServerConnection", "reset()");

    if (instance != null) {
      synchronized (instance.lock) {
        instance.remoteHost = null;
        instance.remotePort = 0;
        // Waking a waiting connect with host null makes it give up with error code 2; pending
        // connect and send messages are then dropped and the socket closed.
        instance.lock.notify();
      }

      instance.workerHandler.removeMessages(1);
      instance.workerHandler.removeMessages(2);
      instance.closeConnection();
    }
  }

  public static synchronized void send(SocketMessage msg) {

    if (instance == null) {
      instance = new MessageSender();
    }
    // In-flight state is cleared and the generation captured before queuing, so each call starts
    // the message fresh.
    msg.clearInFlight();
    msg.captureGeneration();
    instance.workerHandler.obtainMessage(2, msg).sendToTarget();
  }

  // local time minus server time, in milliseconds
  private static long timeOffset = 0;

  public static void alignTime(Date serverTime) {
    Date local = new Date();
    // Example: local 10,000 ms and server 9,000 ms store 1,000, and getLocalTime of server time
    // 20,000 then returns 21,000.
    timeOffset = local.getTime() - serverTime.getTime();

    Logger.debug("ServerConnection", "alignTime() server=" + serverTime.toString() + " local="
        + local.toString() + " delta=" + timeOffset);
  }

  public static long getLocalTime(Date serverTime) {
    long alignedTime = serverTime.getTime();

    Logger.debug(
        "ServerConnection",
        "getLocalTime() utc=" + serverTime.toString() + " local="
            + new Date(alignedTime + timeOffset).toString());
    return alignedTime + timeOffset;
  }

  /**
   * Clearing both ping times lets the next ping-reply check start from 0 and 0, which counts as
   * alive.
   */
  final synchronized void closeConnection() {
    Logger.info("ServerConnection", "connection closed");
    lastPingSent = 0;
    lastPingReply = 0;

    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

      socket = null;
    }
  }

  /**
   * Created once and rewritten after the auth packet on every connect.
   */
  final SyncTimePacket handshakeFirst = new SyncTimePacket();
  final GetOfflineMessageRequest handshakeSecond = new GetOfflineMessageRequest();
  final GetOfflineNotifyRequest handshakeThird = new GetOfflineNotifyRequest();

  @Override
  public void onMessages(ArrayList<ServerMessage> msg) {
    for (ServerMessage m : msg) {
      if (m.isPersistent()) {
        synchronized (lock) {
          if (m instanceof SessionInfoResponse) {
            SessionInfoResponse sess = (SessionInfoResponse) m;
            // Host and port change only on success, but notify below runs either way, so a failed
            // response ends the wait at once with no destination.
            if (sess.isSuccess()) {
              remoteHost = sess.getIp();
              remotePort = sess.getPort();
              HashMap<ServiceType, ArrayList<String>> extras = sess.getExtras();

              for (ServiceType t : extras.keySet()) {
                ArrayList<String> domains = extras.get(t);
                if (domains == null || domains.size() == 0)
                  continue;

                // Each listed type's pool shrinks to its primary, and each domain is then added
                // with the type's port; domain "d" for FILE becomes "d:2014".
                ServerManager.getInstance().keepPrimaryServerOnly(t);
                for (String domain : domains) {
                  Logger.debug("ServerConnection", "add " + t.getPath() + " server " + domain + ":"
                      + t.getPort());

                  ServerManager.getInstance().addServer(t, domain + ":" + t.getPort());
                }
              }
            }

            lock.notify();
          }
        }
      }
    }
  }
}
