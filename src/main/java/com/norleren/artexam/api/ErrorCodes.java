/*
 * Integer error codes, mostly paired with Chinese user-facing messages. Codes 1 to 4 cover network
 * failure, empty data, an unknown format and unknown errors. `CODE_FAILURE` has no message
 * constant, and `AccountRequest` pairs it with its own validation text.
 */
package com.norleren.artexam.api;

public class ErrorCodes {
    public static final int CODE_NETWORK_ERROR = 0x01;
    public static final String MSG_NETWORK_ERROR = "请检查网络后重试";
    public static final int CODE_LOGIN_EXPIRED = 0x13a0;
    public static final int CODE_EMPTY_DATA = 0x02;
    public static final String MSG_EMPTY_DATA = "获取数据为空，请重试";
    public static final int CODE_INVALID_FORMAT = 0x03;
    public static final String MSG_INVALID_FORMAT = "未知的数据结构";
    public static final int CODE_UNKNOWN = 0x04;
    public static final String MSG_UNKNOWN = "未知错误";
    public static final int CODE_FAILURE = 0x05;
}
