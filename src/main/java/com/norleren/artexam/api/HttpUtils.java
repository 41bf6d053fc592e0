/*
 * Sends the app's HTTP requests through a lazily created pair of loopj clients: an async one for
 * most calls and a blocking one for syncPost. Both carry the same user agent, platform and JSON
 * accept headers, timeout and a persisted cookie store. get, post, put, delete and
 * postRawWithParams hand the caller's handler straight to the client. postParsed, getParsed,
 * postWithParams and syncPost wrap it with createResponseHandler, which can unwrap the JSON
 * envelope, turn errors into callback failures and, on an expired-login code, log in again and
 * resend the same request. Each request method starts with a connectivity check that can stop it
 * with CODE_NETWORK_ERROR.
 */
package com.norleren.artexam.api;

import android.os.Build;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.parse.ApiResponse;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.LogUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Http请求工具类
 */
public class HttpUtils {

  private static final String TAG = "HttpUtils";
  /**
   * Shared async client for the request methods and for requests resent after re-login; created on
   * the first getClient call.
   */
  private AsyncHttpClient client;
  /**
   * Blocking client used by syncPost; loopj's sync client runs the request and its handler on the
   * calling thread.
   */
  private SyncHttpClient syncClient;
  /**
   * Built in the constructor, before any client exists, because both clients copy it into their
   * default headers.
   */
  private String userAgent;
  private static HttpUtils instance;

  /**
   * Only the user agent is prepared here; the clients are created later, on demand.
   */
  private HttpUtils() {
    buildUserAgent(ArtexamApplication.getInstance());
  }

  public static HttpUtils getInstance() {
    if (instance == null) {
      instance = new HttpUtils();
    }
    return instance;
  }

  /**
   * Creates both clients on first use, so a later syncPost finds syncClient already set; only the
   * async client is returned.
   */
  public AsyncHttpClient getClient() {
    if (client == null) {
      initClient();
    }
    if (syncClient == null){
      initSyncClient();
    }
    return client;
  }

  /**
   * Configured the same way as initClient, including the scheme registry and a cookie store over
   * the application's persisted cookies.
   */
  public void initSyncClient() {
    syncClient = new SyncHttpClient(createSchemeRegistry());
    syncClient.setEnableRedirects(HttpConfig.ENABLE_REDIRECTS, HttpConfig.ENABLE_RELATIVE_REDIRECTS);
    syncClient.addHeader(HttpConfig.HEADER_USER_AGENT, userAgent);
    syncClient.addHeader(HttpConfig.HEADER_PLATFORM, "android");
    syncClient.setTimeout(HttpConfig.TIMEOUT_MS);
    syncClient.addHeader(HttpConfig.HEADER_ACCEPT, HttpConfig.ACCEPT_JSON);
    PersistentCookieStore cookieStore = new PersistentCookieStore(ArtexamApplication.getInstance());
    syncClient.setCookieStore(cookieStore);
  }

  private void initClient() {
    client = new AsyncHttpClient();
    // Environment 0 gets a client on the custom scheme registry; other environments use loopj's
    // default schemes.
    if (ApiEnvironment.environment == 0) {
      client = new AsyncHttpClient(createSchemeRegistry());
    } else {
      client = new AsyncHttpClient();
    }
    if (client == null) {
      client = new AsyncHttpClient(createSchemeRegistry());
    }
    client.setEnableRedirects(HttpConfig.ENABLE_REDIRECTS, HttpConfig.ENABLE_RELATIVE_REDIRECTS);
    client.addHeader(HttpConfig.HEADER_USER_AGENT, userAgent);
    client.addHeader(HttpConfig.HEADER_PLATFORM, "android");
    client.setTimeout(HttpConfig.TIMEOUT_MS);
    client.addHeader(HttpConfig.HEADER_ACCEPT, HttpConfig.ACCEPT_JSON);
    PersistentCookieStore cookieStore = new PersistentCookieStore(ArtexamApplication.getInstance());
    client.setCookieStore(cookieStore);
  }

  /**
   * Maps http to port 80 with plain sockets and https to port 443 with the system SSL factory and
   * browser-compatible host name checking.
   */
  private SchemeRegistry createSchemeRegistry() {
    SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    BasicHttpParams params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, HttpConfig.TIMEOUT_MS);
    HttpConnectionParams.setSoTimeout(params, HttpConfig.TIMEOUT_MS);
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "UTF-8");
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    registry.register(new Scheme("https", sf, 443));
    return registry;
  }

  /**
   * Produces, for OS release 9, model X1 and app version 2.3.0, the string
   * "appvendor.example/Android/9/X1;2.3.0"; a value already set is kept.
   */
  private void buildUserAgent(ArtexamApplication ctx) {
    if (userAgent == null || userAgent == "") {
      String rom = "/" + Build.VERSION.RELEASE;
      String model = "/" + Build.MODEL;
      String app = ";" + AppUtils.getAppVersionName(ctx);
      userAgent = "appvendor.example/Android" + rom + model + app;
    }
  }


  /**
   * The caller's handler gets the raw response, with no envelope parsing or re-login. The offline
   * check fires only when the handler has a callback; without one, the request is sent anyway. A
   * null or empty map sends the URL with no query parameters.
   */
  public void get(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    RequestParams requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new RequestParams(params);
      }
    }
    AsyncHttpClient client = getClient();
    if (requestParams == null) {
      client.get(url, responseHandler);
      // Logged at error level under dev_request tags; in this branch the params line always prints
      // "null".
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    } else {
      client.get(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  /**
   * Same flow as get, except that only requests with parameters are logged.
   */
  public void post(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    RequestParams requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new RequestParams(params);
      }
    }
    AsyncHttpClient client = getClient();
    if (requestParams == null) {
      client.post(url, responseHandler);

    } else {
      client.post(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  /**
   * Takes ready-made RequestParams and passes the caller's handler unwrapped; unlike
   * postWithParams, there is no envelope parsing or re-login.
   */
  public void postRawWithParams(String url, RequestParams requestParams,
                            BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    AsyncHttpClient client = getClient();
    if (requestParams == null) {
      client.post(url, responseHandler);
    } else {
      client.post(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  /**
   * Same flow as post, using PUT.
   */
  public void put(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    RequestParams requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new RequestParams(params);
      }
    }
    AsyncHttpClient client = getClient();
    if (requestParams == null) {
      client.put(url, responseHandler);
    } else {
      client.put(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  /**
   * Same flow as post, using DELETE; with parameters, it uses the overload that takes a context
   * and headers, passing null headers.
   */
  public void delete(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    RequestParams requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new RequestParams(params);
      }
    }
    AsyncHttpClient client = getClient();
    if (requestParams == null) {
      client.delete(url, responseHandler);
    } else {
      client.delete(ArtexamApplication.getInstance().getApplicationContext(), url, null, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  /**
   * 对需要解析响应数据的请求的简化API
   * @param url
   * @param params
   * @param responseHandler
   * @param parsed,是否解析响应数据
   */
  public void postParsed(String url, Map<String, String> params, BaseResponseHandler responseHandler, boolean parsed) {
    // Unlike get and post, this check calls the callback whether or not the handler has one.
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    RequestParams requestParams = null;
    if (params != null) {
      // Path placeholders are consumed from the map first, so only the remaining entries become
      // body parameters, and the logged URL is the final one. If every entry was a placeholder, no
      // params are sent.
      url = fillPathParams(url, params);
      if (params.size() > 0) {
        requestParams = new RequestParams(params);
      }
    }
    // Method code 1 makes the wrapper resend as an async POST after re-login.
    ResponseHandlerInterface wrappedHandler = createResponseHandler(1, url, requestParams, responseHandler, parsed);
    getClient().post(url, requestParams, wrappedHandler);
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request_URL", " "+url);
    LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request", " ");
  }

  /**
   * Always parses the envelope; params are sent as given, with no placeholder filling.
   */
  public void postWithParams(String url, RequestParams requestParams, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    ResponseHandlerInterface wrappedHandler = createResponseHandler(1, url, requestParams, responseHandler, true);
    getClient().post(url, requestParams, wrappedHandler);
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request_URL", " "+url);
    LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request", " ");
  }

  /**
   * Blocks until the wrapped handler has run, so it must not run on Android's main thread. It also
   * passes method code 1, so a request resent after re-login goes out through the async client.
   */
  public void syncPost(String url,RequestParams requestParams,BaseResponseHandler responseHandler){
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    // syncPost can be the first request, before getClient has created either client.
    if (syncClient==null){
      initSyncClient();
    }
    ResponseHandlerInterface wrappedHandler = createResponseHandler(1, url, requestParams, responseHandler, true);
    syncClient.post(url, requestParams, wrappedHandler);
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request_URL", " "+url);
    LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request", " ");
  }

  /**
   * 对需要解析响应数据的请求的简化API
   * @param url
   * @param params
   * @param responseHandler
   * @param parsed,是否解析响应数据
   */
  public void getParsed(String url, Map<String, String> params, BaseResponseHandler responseHandler, boolean parsed) {
    // Same as postParsed but with GET, so the remaining params go into the query string; method
    // code 2 is used for resending.
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(ErrorCodes.CODE_NETWORK_ERROR, "请检查网络后重试");
      return;
    }
    RequestParams requestParams = null;
    if (params != null) {
      url = fillPathParams(url, params);
      if (params.size() > 0) {
        requestParams = new RequestParams(params);
      }
    }

    getClient().get(url, requestParams, createResponseHandler(2, url, requestParams, responseHandler, parsed));
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request_URL", " "+url);
    LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request", " ");
  }

  private String fillPathParams(String url, Map<String, String> params) {
    Matcher matcher = Pattern.compile(":[a-z_]+[0-9]*").matcher(url);
    while (matcher.find()) {
      String name = matcher.group();
      url = url.replaceAll(name, params.remove(name.substring(1)));
    }
    return url;
  }

  /**
   * method picks how the request is resent after re-login: 1 POST, 2 GET, 3 PUT, 4 DELETE. url,
   * params and parsed are captured so the resent request gets an identical wrapper.
   */
  private ResponseHandlerInterface createResponseHandler(final int method, final String url, final RequestParams requestParams, final BaseResponseHandler<String> responseHandler, final boolean parsed) {
    return new AsyncHttpResponseHandler() {
      @Override
      public void onStart() {
        // Forwards the start event to the caller's handler; a null handler is tolerated in every
        // callback here.
        if (responseHandler != null) {
          responseHandler.onStart();
        }
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Decoded with the platform default charset.
        String responseJson = new String(responseBody);
          if (responseHandler != null) {
            if (parsed) {
              // The body is read as an envelope: code 0 delivers data, the expired-login code
              // triggers re-login, and any other code becomes a failure with the server's code and
              // msg.
              ApiResponse resp = ApiResponse.parseJson(responseJson);
              if (resp.code == 0) {
                responseHandler.getCallback().onSuccess(resp.data);
              } else if (resp.code == ErrorCodes.CODE_LOGIN_EXPIRED) {
                // 登录失效时重新登录，成功后重发原请求
                AccountRequest.forLogin(ArtexamApplication.getInstance().user.username, ArtexamApplication.getInstance().user.password)
                        .submit(new BaseResponseHandler<String>(new DataCallback<String>() {
                          @Override
                          public void onSuccess(String result) {
                            // Resends with a fresh wrapper, so the new response is parsed again
                            // and can itself trigger another re-login.
                            if (method == 2) {
                              client.get(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 1) {
                              client.post(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 3) {
                              client.put(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 1) {
                              syncClient.post(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 4) {
                              client.delete(url, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            }
                          }

                          @Override
                          public void onFailure(int errorCode, String msg) {
                            // A failed login reports the login's code and message, not the
                            // original request's.
                            responseHandler.getCallback().onFailure(errorCode, msg);
                          }
                        }));
              } else {
                responseHandler.getCallback().onFailure(resp.code, resp.msg);
              }
            } else {
              // Unparsed requests get the whole body as a string, even when it carries a non-zero
              // envelope code.
              responseHandler.getCallback().onSuccess(responseJson);
            }
          }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Every transport or HTTP-status failure reaches the callback with code 1. The message is
        // the envelope's msg when one is found, otherwise the raw body, or a fixed busy-network
        // text when there is no body. For example, a 500 with {"code":9,"msg":"x"} yields
        // onFailure(1, "x").
        String responseJson;
        if (responseBody != null) {
          responseJson = new String(responseBody);
        } else {
          responseJson = "网络繁忙，请稍后再试";
        }
        // The substring test skips JSON parsing for bodies without a msg key; a parsed msg of null
        // keeps the raw body.
        if (responseJson.contains("\"msg\":")) {
          ApiResponse errResp = ApiResponse.parseJson(responseJson);
          if (errResp.msg != null) {
            responseJson = errResp.msg;
          }
        }
        // Newlines are flattened so the body stays on one stderr line.
        System.err.println("AAA BASE_FAIL:" + responseJson.replace("\n", "...."));
        System.err.println("AAA url:" + url);
        if (responseHandler != null) {
          responseHandler.getCallback().onFailure(1, responseJson);
        }
      }
    };
  }

}
