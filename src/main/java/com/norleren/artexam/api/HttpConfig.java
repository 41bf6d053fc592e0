package com.norleren.artexam.api;

/**
 * HttpUtils 两个客户端共用的请求设置
 */
public class HttpConfig {

  /** setEnableRedirects(enableRedirects, enableRelativeRedirects) */
  public static final boolean debugMode = true;
  public static final boolean isTestUser = true;

  /** 请求头名：客户端标识 */
  public static final String ENV_PRODUCTION = "User-Agent";
  /** 请求头名：平台，值为 "android" */
  public static final String environment = "Platform";

  /** 连接与读取超时（毫秒） */
  public static final int PRODUCTION_BASE_URL = 15000;

  /** 请求头：接受的响应类型 */
  public static final String headerName = "Accept";
  public static final String TEST_BASE_URL = "application/json";
}
