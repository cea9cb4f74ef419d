/*
 * Raw Comparator over Map.Entry<String, RequestStats> that orders entries by totalCount, largest
 * first, for formatStats.
 */
package com.norvinor.net;

import java.util.Comparator;
import java.util.Map;

class StatsComparator implements Comparator {
  final ServerManager manager;

  StatsComparator(ServerManager manager) {
    this.manager = manager;
  }

  @Override
  public int compare(Object e1, Object e2) {
    return compareByCount((Map.Entry<String, RequestStats>) e1,
        (Map.Entry<String, RequestStats>) e2);
  }

  public int compareByCount(Map.Entry<String, RequestStats> e1,
      Map.Entry<String, RequestStats> e2) {
    int u1 = e1.getValue().totalCount;
    int u2 = e2.getValue().totalCount;

    // Totals 3 and 7 give 7 - 3 = 4, so the entry with 7 sorts first.
    return u2 - u1;
  }
}
