/*
 * run checks staleness and the enabled flag, picks a host from the endpoint and the attempt count,
 * sends the request and keeps the body only on status 200. Afterwards it records stats on the
 * host, logs the outcome, and then either sends the request again through HttpRequestSender.send
 * or posts the parsed reply. A non-200 status or an IOException leaves body null, which counts as
 * a failure.
 */
package com.norvinor.net;

import com.norvinor.ServerMessageBus;
import com.norvinor.protocol.ServerHttpRequest;
import com.norvinor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request on a pool thread and posts its reply on the bus. A failed send is sent again
 * while the request allows it; after that the reply parsed from no body is posted.
 */
class HttpTask implements Runnable {
	private final ServerHttpRequest request;

	HttpTask(final ServerHttpRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		// A request that went stale while waiting in the queue is dropped with no reply posted.
		if (request.isStale()) {
			Logger.warn("ServerHttpConnection", "cancel " + request.getClass().getSimpleName() + " " + request.toString());
			return;
		}
		if (!HttpRequestSender.enabled) {
			Logger.debug("ServerHttpConnection", "network unavailable " + request.getClass().getSimpleName());
			ServerMessageBus.getInstance().post(request.parseResponse(null));
			return;
		}

		// The attempt count is passed along; host may be null, and then the stats below are
		// skipped.
		final ServerHost host = ServerManager.getInstance().pickServer(request.getEndpoint(), request.getAttempts());
		final String url = request.encode(host);
		final long start = System.currentTimeMillis();
		long latency = 0;
		int sent = 0;
		byte[] body = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.setRequestMethod(request.getMethod());
			request.addAuthHeader(connection);
			if (request.getMethod().equals("POST")) {
				connection.setDoOutput(true);
				final OutputStream out = connection.getOutputStream();
				// Progress reaches 50 once the output stream is open and 100 once a 200 body has
				// been read; nothing is reported on failure.
				request.notifyProgress(50);
				sent = request.writeBody(out);
				out.close();
			}
			final int status = connection.getResponseCode();
			// latency stops at the status line, while duration below also covers reading the body.
			latency = System.currentTimeMillis() - start;
			if (status == HttpURLConnection.HTTP_OK) {
				body = readAll(connection.getInputStream());
				request.notifyProgress(100);
			} else {
				Logger.error("ServerHttpConnection", "http status " + status + " " + url);
			}
		} catch (IOException e) {
			Logger.error("ServerHttpConnection", "http error " + url + " " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		final long duration = System.currentTimeMillis() - start;
		if (host != null) {
			host.statsFor(request.getClass().getName()).record(body != null, latency, duration, sent,
					body == null ? 0 : body.length);
		}
		Logger.info("ServerHttpConnection", "sendhttp " + (body != null ? "ok" : "err") + " "
				+ request.getClass().getSimpleName() + "(" + request.getAttempts() + ") " + duration + "ms " + url);

		// Checked again because the request may have gone stale during the send; its result is
		// then discarded.
		if (request.isStale()) {
			return;
		}
		// tryRetry decides whether another attempt is allowed; send puts the request back under
		// the lock rules and on the pool.
		if (body == null && request.tryRetry()) {
			HttpRequestSender.send(request);
			return;
		}
		// Reached on success or once retries are used up, when body is null.
		ServerMessageBus.getInstance().post(request.parseResponse(body));
	}

	private static byte[] readAll(final InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		int n;
		try {
			// Reads 4096-byte chunks until the end of the stream; the finally closes the stream
			// even when a read throws.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
