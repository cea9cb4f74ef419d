/*
 * Keeps an ordered pool of ServerHost entries for each service type; the first entry is the
 * primary host and the rest are fallbacks. The constructor sets built-in defaults. loadServers can
 * replace the primary and the fallbacks from configuration, and MessageSender's session handling
 * trims a pool to its primary and appends the hosts it received. pickServer and randomizeFileHost
 * spread first attempts over the fallbacks and send retries to the primary. saveServers stores the
 * fallbacks and every host's stats, and getStatistics turns the stats into a text report.
 */
package com.norvinor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norvinor.Configurations;
import com.norvinor.MainApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Singleton class of http hosts
 * 
 */

public class ServerManager {

  private Hashtable<ServiceType, ArrayList<ServerHost>> serverMap;

  private static ServerManager instance = null;

  public static ServerManager getInstance() {
    if (instance == null)
      instance = new ServerManager();
    return instance;
  }

  /**
   * Order matters here: the first host added for a type becomes its primary, so the named hosts
   * are added before the API fallbacks.
   */
  public ServerManager() {
    serverMap = new Hashtable<ServiceType, ArrayList<ServerHost>>();

    // add default server first
    addServer(ServiceType.FILE, "file.host.example:2014");
    addServer(ServiceType.API, "api.host.example:2015");
    addServer(ServiceType.ADDRESSLIST, "addresslist.host.example:2016");
    addServer(ServiceType.UPGRADE, "upgrade.host.example:2017");
    addServer(ServiceType.FAQ, "faq.host.example:2019");
    addServer(ServiceType.DISPATCH, "dispatch.host.example:2020");
    addServer(ServiceType.LBS, "lbs.host.example:2021");
    addServer(ServiceType.LOG, "uploadlog.host.example:2022");

    // fall back server list
    addServer(ServiceType.API, "203.0.113.130:2015");
    addServer(ServiceType.API, "203.0.113.131:2015");
    addServer(ServiceType.API, "203.0.113.132:2015");
    addServer(ServiceType.API, "203.0.113.133:2015");
  }

  /**
   * Replaces the pool with a new list holding only index 0, dropping the other hosts and their
   * stats; pools of size 0 or 1 are left as they are.
   */
  public void keepPrimaryServerOnly(ServiceType type) {
    if (serverMap.containsKey(type)) {
      ArrayList<ServerHost> pool = serverMap.get(type);
      if (pool != null && pool.size() > 1) {
        ServerHost primary = pool.get(0);
        ArrayList<ServerHost> reduced = new ArrayList<ServerHost>();
        reduced.add(primary);
        serverMap.put(type, reduced);
      }
    }
  }

  public void saveServers(MainApplication application) {
    Configurations config = application.getConfigurations();

    for (ServiceType type : serverMap.keySet()) {
      ArrayList<ServerHost> hosts = serverMap.get(type);

      // Only pools with fallbacks are written, and only from index 1, because on load the primary
      // comes from the defaults or the server_ setting.
      if (hosts != null && hosts.size() > 1) {
        JSONArray arr = new JSONArray();
        for (int i = 1; i < hosts.size(); i++) {
          arr.put(hosts.get(i).getHost());
        }

        config.setServerList(type.getPath(), arr.toString());
      }
    }

    // Stats are saved for every host, primaries included.
    for (ArrayList<ServerHost> hosts : serverMap.values()) {
      for (ServerHost host : hosts) {
        host.save(application);
      }
    }
  }

  public void loadServers(MainApplication application) {
    Configurations config = application.getConfigurations();

    for (ServiceType type : ServiceType.values()) {
      // a "server_<path>" setting takes the place of the primary host that retries go to
      String primary = config.getRawString("server_" + type.getPath());
      if (!TextUtils.isEmpty(primary)) {
        // A non-empty server_ setting replaces the whole pool, defaults included, with that single
        // host.
        serverMap.put(type, new ArrayList<ServerHost>());
        addServer(type, primary);
      }

      String str = config.getServerList(type.getPath());

      if (!TextUtils.isEmpty(str)) {
        // Saved fallbacks replace the current ones after the primary, and addServer skips any
        // equal to a host already present.
        keepPrimaryServerOnly(type);

        JSONTokener tt = new JSONTokener(str);
        try {
          Object obj = tt.nextValue();
          if (obj instanceof JSONArray) {
            JSONArray ret = (JSONArray) obj;

            for (int i = 0; i < ret.length(); i++) {
              String host = (String) ret.get(i);
              addServer(type, host);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    // Stats are loaded only after the pools are final, so hosts dropped above never receive their
    // saved stats.
    for (ArrayList<ServerHost> hosts : serverMap.values()) {
      for (ServerHost host : hosts) {
        host.load(application);
      }
    }
  }

  public String getStatistics(MainApplication application) {
    HashMap<String, RequestStats> requestingMap = new HashMap<String, RequestStats>();
    // Holds per-host totals keyed by host string. It shadows the field, which is reached through
    // this.serverMap below.
    HashMap<String, RequestStats> serverMap = new HashMap<String, RequestStats>();

    for (ArrayList<ServerHost> hosts : this.serverMap.values()) {
      for (ServerHost host : hosts) {
        RequestStats total = new RequestStats();
        for (String key : host.getStatKeys()) {
          RequestStats stats = host.statsFor(key);

          // Each message name is summed across all hosts, while total sums every message of one
          // host.
          if (requestingMap.containsKey(key)) {
            requestingMap.get(key).merge(stats);
          } else {
            RequestStats add = new RequestStats();
            add.merge(stats);
            requestingMap.put(key, add);
          }

          total.merge(stats);
        }

        serverMap.put(host.getHost(), total);
      }
    }

    ConnectivityManager connMgr =
        (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

    TelephonyManager manager =
        (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    String imsi = manager.getSubscriberId();
    StringBuffer str = new StringBuffer();

    str.append("Connection Statistics\n");
    str.append("network: ");

    if (networkInfo == null)
      str.append("UNKONWN");
    else {
      if (networkInfo.getTypeName() != null) {
        str.append(networkInfo.getTypeName());
        str.append(" ");
      }
      if (networkInfo.getSubtypeName() != null) {
        str.append(networkInfo.getSubtypeName());
        str.append(" ");
      }
      if (networkInfo.getExtraInfo() != null)
        str.append(networkInfo.getExtraInfo());
    }
    str.append("\n");

    str.append("IMSI: ");
    str.append(imsi == null ? "UNKONWN" : imsi);
    str.append("\n");

    str.append("last login at "
        + new Date(application.getConfigurations().getLastLogin()).toString());
    str.append("\n");
    str.append("tcp connection dropped for " + application.getConfigurations().getLoginTimes()
        + " times");
    str.append("\n");
    str.append("average drop time "
        + (application.getConfigurations().getTcpLifeTime() / (1000) + "s"));
    str.append("\n");
    str.append("http threads is " + application.getConfigurations().getHttpThreads());
    str.append("\n\n");

    str.append("Message Statistics:\n");
    str.append(formatStats(requestingMap));
    str.append("\n");

    str.append("Server Statistics:\n");
    str.append(formatStats(serverMap));

    return str.toString();
  }

  private String formatStats(HashMap<String, RequestStats> map) {
    // Sorted by total count, largest first, through StatsComparator.
    List collection = new ArrayList(map.entrySet());
    Collections.sort(collection, new StatsComparator(this));

    StringBuffer str = new StringBuffer();
    for (int i = 0; i < collection.size(); i++) {
      // An entry with no records gives an empty describe() and is skipped.
      if (TextUtils.isEmpty(((Map.Entry<String, RequestStats>) collection.get(i)).getValue()
          .describe()))
        continue;

      String key = ((Map.Entry<String, RequestStats>) collection.get(i)).getKey();
      // Names containing "Message" are shortened: "a.b.FooMessage" keeps "FooMessage" after the
      // last dot and then drops every "Message", leaving "Foo".
      if (key.indexOf("Message") != -1) {
        key = key.substring(key.lastIndexOf('.') + 1);
        key = key.replace("Message", "");
      }

      str.append(key);
      str.append(" ");
      str.append(((Map.Entry<String, RequestStats>) collection.get(i)).getValue().describe());
      str.append("\n");
    }

    return str.toString();
  }

  public void addServer(ServiceType type, String host) {
    // A host string already in the pool is ignored, so the first copy keeps its position and
    // stats.
    if (!serverMap.containsKey(type))
      serverMap.put(type, new ArrayList<ServerHost>());

    ArrayList<ServerHost> hosts = serverMap.get(type);

    for (ServerHost s : hosts) {
      if (s.getHost().equals(host)) {
        return; // already exist
      }
    }

    ServerHost shost = new ServerHost(type, host);
    hosts.add(shost);
  }

  /**
   * On the first attempt, replaces the primary file host in the url with a random fallback host.
   * 
   * @param url the file url
   * @param attempts number of earlier attempts
   * @return the url to use
   */
  public String randomizeFileHost(String url, int attempts) {
    ArrayList<ServerHost> hosts = serverMap.get(ServiceType.FILE);

    // Only first attempts whose url contains the primary host change, and every occurrence of that
    // host is replaced. With 5 hosts, nextInt(4) gives 0 to 3, so the index is 1 to 4 and never
    // the primary.
    if (!TextUtils.isEmpty(url) && hosts.size() != 1 && attempts <= 0
        && url.indexOf(hosts.get(0).getHost()) != -1) {
      Random r = new Random();
      int result = r.nextInt(hosts.size() - 1);
      url = url.replace(hosts.get(0).getHost(), hosts.get(result + 1).getHost());
    }

    return url;
  }

  /**
   * On the first attempt picks a random fallback server; on later attempts, or when there is
   * only one server, picks the primary server.
   * 
   * @param type the service
   * @param attempts number of earlier attempts
   * @return the chosen server, or null if type is null
   */
  public ServerHost pickServer(ServiceType type, int attempts) {
    if (type == null)
      return null;

    ArrayList<ServerHost> hosts = serverMap.get(type);

    // Expects at least one host for the type. With the API pool of 5, attempt 0 picks index 1 to 4
    // at random and any later attempt picks index 0.
    if (hosts.size() == 1 || attempts > 0) {
      return hosts.get(0);
    }

    Random r = new Random();
    int result = r.nextInt(hosts.size() - 1);

    return hosts.get(result + 1);
  }
}
