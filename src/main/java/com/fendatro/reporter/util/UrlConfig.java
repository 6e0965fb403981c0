/*
 * Holds the report and heartbeat endpoints; both stay empty strings unless set through the
 * factory, and only the heartbeat URL has a getter.
 */
package com.fendatro.reporter.util;

/**
 * 上报地址配置：埋点地址和心跳地址
 */
public class UrlConfig {

  private String reportUrl = "";
  private String heartUrl = "";

  public static UrlConfig createUriConfig(String reportUrl, String heartUrl) {
    UrlConfig config = new UrlConfig();
    config.reportUrl = reportUrl;
    config.heartUrl = heartUrl;
    return config;
  }

  public String getHeartUrl() {
    return heartUrl;
  }
}
