package com.norvinor.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

/**
 * One client's TCP connection. Its thread reads frames and hands each to the server; username is
 * set once AUTH has succeeded.
 */
public class Connection implements Runnable {
	private final ChatServer server;
	private final Socket socket;
	private final OutputStream out;
	public volatile String username;

	Connection(ChatServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			Packet packet;
			while ((packet = Packet.read(in)) != null) {
				server.handle(this, packet);
			}
		} catch (IOException e) {
			if (!socket.isClosed()) {
				ChatServer.log("connection of " + username + " dropped: " + e.getMessage());
			}
		} finally {
			close();
			server.disconnected(this);
		}
	}

	/**
	 * A write that fails closes the connection; the reader thread then logs the user out.
	 */
	public void send(int command, Map<String, Object> body) {
		byte[] frame = new Packet(command, body).toBytes();
		synchronized (out) {
			try {
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				ChatServer.log("send to " + username + " failed: " + e.getMessage());
				close();
			}
		}
	}

	/**
	 * Ends what this side sends; the reader thread takes what the client still sends until it
	 * closes. A close with unread frames would answer them with a reset that fails the client's
	 * writes before it reads the reply.
	 */
	public void closeOutput() {
		try {
			socket.shutdownOutput();
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
