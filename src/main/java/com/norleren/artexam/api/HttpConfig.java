/*
 * Constants for the HTTP clients: redirect switches, header names and values, and the timeout.
 */
package com.norleren.artexam.api;

/**
 * HttpUtils 两个客户端共用的请求设置
 */
public class HttpConfig {

  /** setEnableRedirects(enableRedirects, enableRelativeRedirects) */
  public static final boolean ENABLE_REDIRECTS = true;
  public static final boolean ENABLE_RELATIVE_REDIRECTS = true;

  /** 请求头名：客户端标识 */
  public static final String HEADER_USER_AGENT = "User-Agent";
  /** 请求头名：平台，值为 "android" */
  public static final String HEADER_PLATFORM = "Platform";

  /** 连接与读取超时（毫秒） */
  public static final int TIMEOUT_MS = 15000;

  /** 请求头：接受的响应类型 */
  public static final String HEADER_ACCEPT = "Accept";
  public static final String ACCEPT_JSON = "application/json";
}
