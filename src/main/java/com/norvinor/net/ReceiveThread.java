/*
 * Reads framed messages from the server socket on a dedicated thread, collecting bytes in a fixed
 * buffer and cutting complete frames off its front. Time-sync and ping frames update shared state
 * on MessageSender. Other frames go to the server message bus, and the first successful auth
 * response also posts a connected notice. The auth packet's staleness gates each step, so a
 * superseded connection stops without posting. On exit, unless stale, a disconnect notice with the
 * session length is posted and the connection is closed.
 */
package com.norvinor.net;

import com.norvinor.ServerMessageBus;
import com.norvinor.protocol.NetworkConnectedMessage;
import com.norvinor.protocol.NetworkDisconnectedMessage;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.d.tcp.PingPacket;
import com.norvinor.d.tcp.SyncTimeResponse;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.io.IOException;

class ReceiveThread extends Thread {
	private final AuthPacket authPacket;
	final MessageSender server;

	public ReceiveThread(final MessageSender server, final AuthPacket authPacket) {
		this.server = server;
		this.authPacket = authPacket;
	}

	@Override
	public void run() {
		boolean authFailed = false;
		// Zero means no successful auth yet; it both limits the connected notice to one post and
		// sets the reported period.
		long successTimestamp = 0;
		try {
			final int maxMessageSize = 50000;
			final byte[] array = new byte[maxMessageSize];
			int array_size = 0;
			while (server.socket != null && server.socket.isConnected() && !server.socket.isInputShutdown() && server.socket.getInputStream() != null) {
				// Reads into the free tail only, since the first array_size bytes hold an
				// incomplete frame left from earlier reads.
				final int read_size = server.socket.getInputStream().read(array, array_size, maxMessageSize - array_size);
				// A blocking read can return after this connection was replaced; the finally block
				// then also skips posting and closing.
				if (authPacket.isStale()) {
					Logger.error("ServerConnection", "reading socket out of date");
					return;
				}
				// A full buffer without a whole frame reads 0 bytes, and would do so forever.
				if (read_size <= 0) {
					Logger.error("ServerConnection", "reading socket returns " + read_size);
					break;
				}
				Logger.info("ServerConnection", "offset=" + array_size + " size=" + read_size);
				array_size += read_size;
				// A positive result is the length of the first whole frame, which the loop below
				// consumes.
				int pkg_size = SocketMessage.frameLength(array, array_size);
				if (pkg_size == 0) {
					Logger.warn("ServerConnection", CommonUtils.hexDump(array, array_size));
				}
				// Consume every complete frame currently held in the buffer.
				while (pkg_size > 0 && !authPacket.isStale()) {
					final SocketMessage msg = SocketMessage.parse(array, pkg_size);
					if (msg == null) {
						Logger.error("ServerConnection", CommonUtils.hexDump(array, pkg_size));
					} else {
						Logger.warn("ServerConnection", "recv " + pkg_size + " " + msg.toString());
						if (msg instanceof SyncTimeResponse) {
							final SyncTimeResponse syncTime = (SyncTimeResponse) msg;
							if (syncTime.getTime() != null) {
								MessageSender.alignTime(syncTime.getTime());
							}
						} else if (msg instanceof PingPacket) {
							final long reply_ms = System.currentTimeMillis();
							server.lastPingReply = reply_ms;
							Logger.debug("ServerConnection", "ping " + (reply_ms - server.lastPingSent) + " ms");
						} else if (!authPacket.isStale()) {
							if (msg instanceof AuthResponse) {
								final AuthResponse ar = (AuthResponse) msg;
								if (!ar.isSuccess()) {
									authFailed = true;
								} else if (successTimestamp == 0) {
									successTimestamp = System.currentTimeMillis();
									ServerMessageBus.getInstance().post(new NetworkConnectedMessage(successTimestamp));
								}
							}
							ServerMessageBus.getInstance().post(msg);
						}
					}
					// Shifts leftover bytes to the front: with 120 held and a 100-byte frame, 20
					// bytes move to index 0 and array_size becomes 20.
					final int left = array_size - pkg_size;
					System.arraycopy(array, pkg_size, array, 0, left);
					array_size -= pkg_size;
					pkg_size = SocketMessage.frameLength(array, array_size);
					if (pkg_size == 0 && array_size != 0) {
						Logger.debug("ServerConnection", CommonUtils.hexDump(array, array_size));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e2) {
			e2.printStackTrace();
		} finally {
			// Milliseconds since auth success, or 0 if it never succeeded; 65000 logs as "65s".
			final long period = (successTimestamp != 0) ? (System.currentTimeMillis() - successTimestamp) : 0;
			Logger.error("ServerConnection", "TCP receive disconnected " + period / 1000L + "s");
			if (!authPacket.isStale()) {
				ServerMessageBus.getInstance().post(new NetworkDisconnectedMessage(authFailed, period));
				server.closeConnection();
			}
		}
	}
}
