package com.norleren.artexam.api;

import android.os.Build;

import com.c.a.a.ab;
import com.c.a.a.b_2;
import com.c.a.a.d;
import com.c.a.a.r;
import com.c.a.a.v;
import com.c.a.a.w;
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
  private b_2 client;
  private ab syncClient;
  private String userAgent;
  private static HttpUtils instance;

  private HttpUtils() {
    buildUserAgent(ArtexamApplication.getInstance());
  }

  public static HttpUtils getInstance() {
    if (instance == null) {
      instance = new HttpUtils();
    }
    return instance;
  }

  public b_2 getClient() {
    if (client == null) {
      initClient();
    }
    if (syncClient == null){
      initSyncClient();
    }
    return client;
  }

  public void initSyncClient() {
    syncClient = new ab(createSchemeRegistry());
    syncClient.a(HttpConfig.debugMode, HttpConfig.isTestUser);
    syncClient.a(HttpConfig.ENV_PRODUCTION, userAgent);
    syncClient.a(HttpConfig.environment, "android");
    syncClient.a(HttpConfig.PRODUCTION_BASE_URL);
    syncClient.a(HttpConfig.headerName, HttpConfig.TEST_BASE_URL);
    r cookieStore = new r(ArtexamApplication.getInstance());
    syncClient.a(cookieStore);
  }

  private void initClient() {
    client = new b_2();
    if (ApiEnvironment.environment == 0) {
      client = new b_2(createSchemeRegistry());
    } else {
      client = new b_2();
    }
    if (client == null) {
      client = new b_2(createSchemeRegistry());
    }
    client.a(HttpConfig.debugMode, HttpConfig.isTestUser);
    client.a(HttpConfig.ENV_PRODUCTION, userAgent);
    client.a(HttpConfig.environment, "android");
    client.a(HttpConfig.PRODUCTION_BASE_URL);
    client.a(HttpConfig.headerName, HttpConfig.TEST_BASE_URL);
    r cookieStore = new r(ArtexamApplication.getInstance());
    client.a(cookieStore);
  }

  private SchemeRegistry createSchemeRegistry() {
    SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    BasicHttpParams params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, 15000);
    HttpConnectionParams.setSoTimeout(params, 15000);
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "UTF-8");
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    registry.register(new Scheme("https", sf, 443));
    return registry;
  }

  private void buildUserAgent(ArtexamApplication ctx) {
    if (userAgent == null || userAgent == "") {
      String rom = "/" + Build.VERSION.RELEASE;
      String model = "/" + Build.MODEL;
      String app = ";" + AppUtils.getAppVersionName(ctx);
      userAgent = "appvendor.example/Android" + rom + model + app;
    }
  }


  public void get(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    v requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new v(params);
      }
    }
    b_2 client = getClient();
    if (requestParams == null) {
      client.b(url, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    } else {
      client.b(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  public void post(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    v requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new v(params);
      }
    }
    b_2 client = getClient();
    if (requestParams == null) {
      client.c(url, responseHandler);

    } else {
      client.c(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  public void getWithParams(String url, v requestParams,
                            BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    b_2 client = getClient();
    if (requestParams == null) {
      client.c(url, responseHandler);
    } else {
      client.c(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  public void put(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    v requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new v(params);
      }
    }
    b_2 client = getClient();
    if (requestParams == null) {
      client.d(url, responseHandler);
    } else {
      client.d(url, requestParams, responseHandler);
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request_URL", " "+url);
      LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
      LogUtils.error("dev_request", "------------------------分割线------------------------");
      LogUtils.error("dev_request", " ");
    }
  }

  public void delete(String url, Map<String, String> params, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())
        && responseHandler.getCallback() != null) {

      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    v requestParams = null;
    if (params != null) {
      if (params.size() > 0) {
        requestParams = new v(params);
      }
    }
    b_2 client = getClient();
    if (requestParams == null) {
      client.e(url, responseHandler);
    } else {
      client.c(ArtexamApplication.getInstance().getApplicationContext(), url, null, requestParams, responseHandler);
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
  public void getParsed(String url, Map<String, String> params, BaseResponseHandler responseHandler, boolean parsed) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    v requestParams = null;
    if (params != null) {
      url = fillPathParams(url, params);
      if (params.size() > 0) {
        requestParams = new v(params);
      }
    }
    w wrappedHandler = createResponseHandler(1, url, requestParams, responseHandler, parsed);
    client.c(url, requestParams, wrappedHandler);
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request_URL", " "+url);
    LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request", " ");
  }

  public void postWithParams(String url, v requestParams, BaseResponseHandler responseHandler) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    w wrappedHandler = createResponseHandler(1, url, requestParams, responseHandler, true);
    client.c(url, requestParams, wrappedHandler);
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request_URL", " "+url);
    LogUtils.error("dev_request_Params", " "+(requestParams==null?"null":requestParams.toString()));
    LogUtils.error("dev_request", "------------------------分割线------------------------");
    LogUtils.error("dev_request", " ");
  }

  public void syncPost(String url,v requestParams,BaseResponseHandler responseHandler){
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    if (syncClient==null){
      initSyncClient();
    }
    w wrappedHandler = createResponseHandler(1, url, requestParams, responseHandler, true);
    syncClient.c(url, requestParams, wrappedHandler);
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
  public void postParsed(String url, Map<String, String> params, BaseResponseHandler responseHandler, boolean parsed) {
    if (!AppUtils.isNetworkAvailable(ArtexamApplication.getInstance())) {
      responseHandler.getCallback().onFailure(1, "请检查网络后重试");
      return;
    }
    v requestParams = null;
    if (params != null) {
      url = fillPathParams(url, params);
      if (params.size() > 0) {
        requestParams = new v(params);
      }
    }

    getClient().b(url, requestParams, createResponseHandler(2, url, requestParams, responseHandler, parsed));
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

  private w createResponseHandler(final int method, final String url, final v requestParams, final BaseResponseHandler<String> responseHandler, final boolean parsed) {
    return new d() {
      @Override
      public void a() {
        if (responseHandler != null) {
          responseHandler.a();
        }
      }

      @Override
      public void a(int statusCode, Header[] headers, byte[] responseBody) {
        String responseJson = new String(responseBody);
          if (responseHandler != null) {
            if (parsed) {
              ApiResponse resp = ApiResponse.parseJson(responseJson);
              if (resp.code == 0) {
                responseHandler.getCallback().onSuccess(resp.data);
              } else if (resp.code == 5024) {
                // 登录失效时重新登录，成功后重发原请求
                AccountRequest.forLogin(ArtexamApplication.getInstance().user.username, ArtexamApplication.getInstance().user.password)
                        .submit(new BaseResponseHandler<String>(new DataCallback<String>() {
                          @Override
                          public void onSuccess(String result) {
                            if (method == 2) {
                              client.b(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 1) {
                              client.c(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 3) {
                              client.d(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 1) {
                              syncClient.c(url, requestParams, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            } else if (method == 4) {
                              client.e(url, createResponseHandler(method, url, requestParams, responseHandler, parsed));
                            }
                          }

                          @Override
                          public void onFailure(int errorCode, String msg) {
                            responseHandler.getCallback().onFailure(errorCode, msg);
                          }
                        }));
              } else {
                responseHandler.getCallback().onFailure(resp.code, resp.msg);
              }
            } else {
              responseHandler.getCallback().onSuccess(responseJson);
            }
          }
      }

      @Override
      public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String responseJson;
        if (responseBody != null) {
          responseJson = new String(responseBody);
        } else {
          responseJson = "网络繁忙，请稍后再试";
        }
        if (responseJson.contains("\"msg\":")) {
          ApiResponse errResp = ApiResponse.parseJson(responseJson);
          if (errResp.msg != null) {
            responseJson = errResp.msg;
          }
        }
        System.err.println("AAA BASE_FAIL:" + responseJson.replace("\n", "...."));
        System.err.println("AAA url:" + url);
        if (responseHandler != null) {
          responseHandler.getCallback().onFailure(1, responseJson);
        }
      }
    };
  }

}
