/*
 * Service kinds, each with a config path and a port. The path keys saved server lists and server_
 * settings, and the port is appended to domains from a session response.
 */
package com.norvinor.net;

public enum ServiceType {

  FILE("glxfiles", 2014), API("glxapis", 2015), ADDRESSLIST("glxaddresslists", 2016),
  UPGRADE("glxupgrades", 2017), FAQ("glxfaqs", 2019), DISPATCH("glxdispatchs", 2020),
  LBS("glxlbss", 2021), LOG("glxuploadlogs", 2022);

  private int port;
  private String path;

  ServiceType(String path, int port) {
    this.path = path;
    this.port = port;
  }

  public int getPort() {
    return port;
  }

  public String getPath() {
    return path;
  }
};
