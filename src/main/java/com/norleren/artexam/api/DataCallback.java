/*
 * Contract for returning one async result or an error code.
 */
package com.norleren.artexam.api;

public interface DataCallback<T> {
  /**
   * 处理数据请求成功
   */
  void onSuccess(T data);
  /**
   * 处理数据请求失败
   */
  void onFailure(int errorCode, String msg);
}
