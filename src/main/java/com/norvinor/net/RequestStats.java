/*
 * Per-message request counters whose averages cover successful requests only. record() adds one
 * result, merge() folds in another set, and describe() formats them as one line.
 */
package com.norvinor.net;

import java.util.Date;

public class RequestStats {

  public int totalCount = 0;
  public int successCount = 0;
  public long avgLatencyMs = 0; // average latency for success record
  public long avgDurationMs = 0;
  /**
   * Epoch milliseconds of the latest success; 0 means there has been none.
   */
  public long lastSuccessTime = 0;
  public int bytesSent = 0;
  public int bytesReceived = 0;

  public void merge(RequestStats other) {
    if (successCount + other.successCount == 0) {
      avgLatencyMs = 0;
      avgDurationMs = 0;
    } else {
      // The averages are weighted by success counts with integer division. 100 ms over 2 successes
      // merged with 250 ms over 1 gives (200 + 250) / 3 = 150.
      avgLatencyMs =
          (avgLatencyMs * successCount + other.avgLatencyMs * other.successCount) /
              (successCount + other.successCount);
      avgDurationMs =
          (avgDurationMs * successCount + other.avgDurationMs * other.successCount) /
              (successCount + other.successCount);
    }

    totalCount += other.totalCount;
    successCount += other.successCount;
    bytesSent += other.bytesSent;
    bytesReceived += other.bytesReceived;
    lastSuccessTime =
        lastSuccessTime > other.lastSuccessTime ? lastSuccessTime : other.lastSuccessTime;
  }

  public void record(boolean ok, long latency, long duration, int sent, int received) {
    totalCount++;
    // Failures only raise totalCount; latency, duration and byte counts come from successes alone.
    if (ok) {
      // With an average of 100 over 3 successes, a new 200 gives (300 + 200) / 4 = 125.
      if (successCount == 0)
        avgLatencyMs = latency;
      else
        avgLatencyMs = (avgLatencyMs * successCount + latency) / (successCount + 1);

      if (successCount == 0)
        avgDurationMs = duration;
      else
        avgDurationMs = (avgDurationMs * successCount + duration) / (successCount + 1);

      successCount++;
      lastSuccessTime = new Date().getTime();
      bytesSent += sent;
      bytesReceived += received;
    }
  }

  public String describe() {
    // An empty string tells callers to skip the entry and also avoids dividing by zero in the
    // percentage.
    if (totalCount == 0)
      return "";

    return new StringBuffer()
        .append(successCount)
        .append('/')
        .append(totalCount)
        .append(' ')
        .append(successCount * 100 / totalCount)
        .append("% ")
        .append(avgLatencyMs)
        .append("ms ")
        .append(avgDurationMs)
        .append("ms ")
        .append(bytesSent)
        .append("B ")
        .append(bytesReceived)
        .append("B ")
        .append(
            lastSuccessTime == 0 ? "N/A" : ((new Date().getTime() - lastSuccessTime) / 1000) + "s")
        .toString();
  }
}
