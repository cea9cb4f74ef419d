/*
 * Base for every message. It tracks a retry count, an in-flight flag, a persistent flag and a
 * snapshot of a global generation counter. A message becomes stale once bumpGeneration runs after
 * its creation or its last captureGeneration. tryBegin admits one caller until clearInFlight is
 * called.
 */
package com.norvinor.protocol;

public class ServerMessage {

    private static volatile int generation = 0;

    protected int kind;
    private int snapshotGeneration;
    private int attempts = 0;

    private int inFlight = 0;
    private boolean persistent = false;

    public ServerMessage() {
        captureGeneration();
    }

    public synchronized boolean tryRetry() {
        if (persistent) {
            return false;
        }
        // Attempts 0 through 20 pass, so the first 21 calls return true; the 22nd, with attempts
        // at 21, returns false. A persistent message never retries.
        if (attempts > 20) {
            return false;
        }
        attempts += 1;
        return true;
    }

    public synchronized int getAttempts() {
        return attempts;
    }

    public synchronized boolean tryBegin() {
        if (inFlight > 0) {
            return false;
        }
        inFlight += 1;
        return true;
    }

    public synchronized int getInFlight() {
        return inFlight;
    }

    public synchronized void clearInFlight() {
        inFlight = 0;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void markPersistent() {
        persistent = true;
    }

    public void captureGeneration() {
        snapshotGeneration = generation;
    }

    public boolean isStale() {
        return generation != snapshotGeneration;
    }

    public static synchronized void bumpGeneration() {
        generation += 1;
    }
}
