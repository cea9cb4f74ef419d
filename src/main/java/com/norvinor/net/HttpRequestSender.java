/*
 * Static front that sends ServerHttpRequest objects on a shared fixed pool. While locked, requests
 * that are not persistent are held in a list instead of run; unlock sends them in order, and lock
 * discards them. All state changes happen under the class lock, so send, lock and unlock never
 * interleave.
 */
package com.norvinor.net;

import com.norvinor.protocol.ServerHttpRequest;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestSender {
	/**
	 * HttpTask reads this; when it is false, tasks post the reply parsed from no body without
	 * connecting.
	 */
	public static boolean enabled = true;
	static HttpRequestSender instance = null;
	private static boolean locked = false;
	private static ArrayList<ServerHttpRequest> pending = new ArrayList<>();

	ExecutorService executor = null;

	/**
	 * Calling again replaces the pool; shutdownNow interrupts tasks still running on the old one.
	 */
	public static synchronized void startPool(final int poolSize) {
		if (instance == null) {
			instance = new HttpRequestSender();
		}
		if (instance.executor != null) {
			instance.executor.shutdownNow();
		}
		instance.executor = Executors.newFixedThreadPool(poolSize);
	}

	/**
	 * Requests queued under an earlier lock are dropped.
	 */
	public static synchronized void lock() {
		locked = true;
		pending.clear();
	}

	public static synchronized void unlock() {
		locked = false;
		// locked is already false here, so each queued request goes straight to the executor, in
		// queue order.
		for (final ServerHttpRequest req : pending) {
			send(req);
		}
		pending.clear();
	}

	public static synchronized void send(final ServerHttpRequest req) {
		if (locked && !req.isPersistent()) {
			Logger.warn("ServerHttpConnection", "sendhttp locked " + req.getClass().getSimpleName() + "(" + req.getAttempts() + ") " + req.toString());
			pending.add(req);
		} else {
			// Runs before every attempt, including the retries that HttpTask sends back through
			// here.
			req.clearInFlight();
			req.captureGeneration();
			// startPool must have run before any request is sent.
			instance.executor.execute(new HttpTask(req));
		}
	}
}
