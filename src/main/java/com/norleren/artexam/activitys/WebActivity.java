/*
 * Shows a URL in a WebView under a title bar with an optional share button; it is started through
 * startWebPage or startWebPageWithType. initView reads url, title and type2 from the Intent and
 * turns on JavaScript, zoom, storage and caching. It installs a WebViewClient that keeps
 * navigation inside the view and closes the activity on an htmlBackToApp link, and it exposes
 * JsWaveBridge to the page as JsInterface. The back key and the title-bar back button step back
 * through WebView history before finishing. The share button builds a share URL and opens the
 * UMeng share panel, and onActivityResult passes SSO results back to the matching handler.
 */
package com.norleren.artexam.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.ShareHintPopup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class WebActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView rightButton;
    private LinearLayout parentLayout;
    private TextView titleView;
    private WebView webView;

    /**
     * The empty default is overwritten in initView by the extra, which is null when the page is
     * opened through startWebPage. The share button is then invisible, so onClick only reaches
     * type2.contains when type2 is non-empty.
     */
    private String type2 = "";
    private String url;
    private String title;

    /**
     * Set from the document title each time a page finishes, and null before the first page
     * finishes. It is the share text when no other case applies.
     */
    private String pageTitle;
    /**
     * Bound to the main thread's Looper because the activity is created there. JsWaveBridge posts
     * through it because JavaScript interface calls arrive on a WebView background thread.
     */
    private Handler handler = new Handler();

    private ShareHintPopup shareMenuView;

    private View titleBarView;

    private static final String TAG = "WebActivity";

    /**
     * shareContent configures this shared UMeng service, and onActivityResult looks up its SSO
     * handlers.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    private SocializeListeners.SnsPostListener shareListener;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        webView = (WebView) findViewById(R.id.web);
        titleView = (TextView) findViewById(R.id.tv_title_center);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);

        rightButton = (ImageView) findViewById(R.id.iv_title_right);
        titleBarView = findViewById(R.id.view_include_title);

        rightButton.setOnClickListener(this);

        findViewById(R.id.iv_title_left).setOnClickListener(this);

        type2 = getIntent().getStringExtra("type2");
        Log.e(TAG, "initView: " + type2);
        // The share button shows only when type2 is non-empty and does not contain 报名. INVISIBLE
        // keeps its space in the title bar but takes no clicks.
        if (!TextUtils.isEmpty(type2) && !type2.contains("报名")) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }

        // When this is empty, the WebViewClient shows a loading text at page start and then the
        // page's own title.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached resources when they are valid and otherwise fetches them from
        // the network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation ends here and returns true. A URL containing htmlBackToApp
                // closes the activity without loading anything; any other URL loads in this same
                // view rather than in an outside browser.
                if (url.contains("htmlBackToApp")) {
                    finish();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (TextUtils.isEmpty(title)) {
                    titleView.setText("加载中...");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Updated on every page, even when a fixed title is shown, so a share uses the
                // title of the page that is open now.
                pageTitle = view.getTitle();
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any resource whose certificate fails, with no prompt to
                // the user.
                handler.cancel();
            }
        });

        // Page scripts reach the bridge as JsInterface, and only methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsWaveBridge(), "JsInterface");
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and leaves the activity only when there is nothing
        // left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets the page call wave2, which calls back into the page's own wave() function. loadUrl must
     * run on the UI thread, hence the post.
     */
    private class JsWaveBridge {

        @JavascriptInterface
        public void wave2() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:wave()");
                }
            });
        }
    }

    public static void startWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Only this launcher sets type2, which can make the share button visible.
     */
    public static void startWebPageWithType(Context context, String url, String title, String type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type2", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_title_right:
                // Picks the share text. If type2 contains 帮我找, a fixed title and content are used.
                // Otherwise an int extra type of 5 (default -1) uses string resources, and
                // anything else shares pageTitle as both title and content. Neither launcher in
                // this class puts type.
                if (type2.contains("帮我找")) {
                    String title = "学院派-个性化定制为您找到优质老师";
                    String content = "考学考级直通，高校名师辅导，老师持证授课，严格师资认证";
                    shareContent(title, content);
                } else {
                    int type = getIntent().getIntExtra("type", -1);
                    if (type == 5) {
                        shareContent(getString(R.string.share_wx_title), getString(R.string.share_wx_content));
                    } else {
                        shareContent(pageTitle, pageTitle);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void shareContent(String title, String content) {
        // 以分享来源参数替换原有查询串，没有查询串时直接追加
        int queryIndex = url.indexOf("?");
        String shareUrl = queryIndex >= 0
                ? url.replace(url.substring(queryIndex), "?source=SHARE&source_=YIKAO_ANDROID_")
                : url + "?source=SHARE&source_=YIKAO_ANDROID_";
        // The WeChat, Moments, QQ and QZone handlers are built and added to the SDK again on every
        // tap of the share button.
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.e(false);
        wxHandler.addToSocialSDK();
        UMWXHandler circle = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        circle.setToCircle(true);
        circle.addToSocialSDK();
        new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        // The Sina SSO handler is set on the config so onActivityResult can find it by request
        // code.
        shareService.getConfig().setSsoHandler(sinaSsoHandler);

        // title，content,imageurl,targetUrl分别对应 标题，内容，图片，点击内容跳转至URL
        WeiXinShareContent wxContent = new WeiXinShareContent();
        // Each platform gets its own content object with the same title, text, icon image and
        // share URL, registered through setShareMedia.
        wxContent.setShareContent(content);
        wxContent.setTargetUrl(shareUrl); // URL
        wxContent.setTitle(title); // 标题
        UMImage localImage;
        localImage = new UMImage(this, R.drawable.icon);
        wxContent.setShareImage(localImage);
        shareService.setShareMedia(wxContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        localImage = new UMImage(this, R.drawable.icon);
        circleMedia.setShareImage(localImage);
        circleMedia.setTargetUrl(shareUrl);
        shareService.setShareMedia(circleMedia);

        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTargetUrl(shareUrl);
        qzone.setShareContent(content);
        qzone.setTitle(title);
        localImage = new UMImage(this, R.drawable.icon);
        qzone.setShareImage(localImage);
        shareService.setShareMedia(qzone);

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(shareUrl);
        qqShareContent.setShareContent(content);
        localImage = new UMImage(this, R.drawable.icon);
        qqShareContent.setShareImage(localImage);
        shareService.setShareMedia(qqShareContent);
        qqSsoHandler.addToSocialSDK();

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(content);
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(shareUrl);
        localImage = new UMImage(this, R.drawable.icon);
        sinaContent.setShareImage(localImage);
        shareService.setShareMedia(sinaContent);

        // Tencent Weibo is taken off the panel. The five remaining platforms are given their order
        // by setPlatformOrder.
        shareService.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.TENCENT});
        shareService.openShare(this, false);
        shareService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        shareListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity) {
                // Only status 200 shows a toast, and other codes finish without any message. A new
                // listener is registered each time sharing opens.
                if (statusCode == 200) {
                    ToastUtil.show(WebActivity.this, "分享成功");
                }
            }
        };
        shareService.registerListener(shareListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns the SSO handler registered for this request code, or null when the result did
        // not come from a share login.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {// 调用SDK源生客户端分享回调
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is destroyed. After this the field is
        // null, so nothing may touch webView once onDestroy has run.
        parentLayout.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is named after the Intent title, so pages opened with the same title are
        // counted as one page.
        MobclickAgent.onPageStart(title);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(this);
    }

}
