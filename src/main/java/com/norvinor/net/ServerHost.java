/*
 * One host of a service type, holding request stats keyed by message name. The stats are saved to
 * and loaded from the configuration as JSON under the host string, and helpers build http URLs on
 * the host.
 */
package com.norvinor.net;

import android.text.TextUtils;

import com.norvinor.MainApplication;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ServerHost {

  private final Hashtable<String, RequestStats> stats;
  private final ServiceType serviceType;
  private final String host;

  public ServerHost(ServiceType type, String host) {
    this.host = host;
    this.serviceType = type;
    stats = new Hashtable<String, RequestStats>();
  }

  /**
   * Creates an empty entry on first use, so asking for a new name also adds it to getStatKeys().
   */
  public RequestStats statsFor(String message) {
    if (!stats.containsKey(message))
      stats.put(message, new RequestStats());

    return stats.get(message);
  }

  public void removeStats(String message) {
    stats.remove(message);
  }

  public Set<String> getStatKeys() {
    return stats.keySet();
  }

  public String getHost() {
    return host;
  }

  public String apiUrl(String method) {
    return "http://" + host + "/api/" + method;
  }

  public String url(String path) {
    return "http://" + host + "/" + path;
  }

  public void save(MainApplication application) {
    JSONArray ret = new JSONArray();
    for (Map.Entry<String, RequestStats> entry : stats.entrySet()) {
      RequestStats st = entry.getValue();
      String msg = entry.getKey();

      // load() reads the positions back in this same order: name, total, successes, latency,
      // duration, last success, bytes sent, bytes received.
      JSONArray item = new JSONArray();
      item.put(msg);
      item.put(st.totalCount);
      item.put(st.successCount);
      item.put(st.avgLatencyMs);
      item.put(st.avgDurationMs);
      item.put(st.lastSuccessTime);
      item.put(st.bytesSent);
      item.put(st.bytesReceived);

      ret.put(item);
    }

    application.getConfigurations().setRawString(host, ret.toString());
  }

  public void load(MainApplication application) {
    String raw = application.getConfigurations().getRawString(host);
    // With nothing saved, the current stats stay unchanged.
    if (TextUtils.isEmpty(raw))
      return;

    JSONTokener tt = new JSONTokener(raw);
    try {
      Object obj = tt.nextValue();
      if (obj instanceof JSONArray) {
        JSONArray ret = (JSONArray) obj;

        for (int i = 0; i < ret.length(); i++) {
          JSONArray item = (JSONArray) ret.get(i);

          RequestStats loaded = new RequestStats();
          String msg = item.getString(0);
          loaded.totalCount = item.getInt(1);
          loaded.successCount = item.getInt(2);
          loaded.avgLatencyMs = item.getLong(3);
          loaded.avgDurationMs = item.getLong(4);
          loaded.lastSuccessTime = item.getLong(5);
          loaded.bytesSent = item.getInt(6);
          loaded.bytesReceived = item.getInt(7);

          // Loaded stats are merged into any already gathered in memory rather than replacing
          // them.
          if (stats.containsKey(msg)) {
            stats.get(msg).merge(loaded);
          } else {
            stats.put(msg, loaded);
          }
        }
      }
    } catch (JSONException e) {
      // A malformed entry ends the load, and the entries read before it stay.
      e.printStackTrace();
    }
  }
}
