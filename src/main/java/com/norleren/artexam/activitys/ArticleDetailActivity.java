/*
 * Shows an exam article: the "url" extra is loaded into a configured WebView, and the article
 * record is fetched separately through DataCenter using the "id" extra. Every page load goes
 * through the WebViewClient. It rewrites "other" to "app" in URLs that contain "_other" and
 * appends a timestamp query. When a page finishes, its own title replaces the loading text in the
 * title bar. The share button stays hidden until onSuccess hands the record to ShareManager, and
 * after that each onResume may show a share hint for about four seconds. Back navigation, from the
 * title bar or the back key, steps through web history before the activity closes.
 */
package com.norleren.artexam.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.SingleItemHandler;
import com.norleren.artexam.model.EntryWrapper;
import com.norleren.artexam.share.ShareManager;
import com.norleren.artexam.views.ShareHintPopup;

import java.util.HashMap;
import java.util.Map;

/**
 * 考生园地--艺考文章
 */
public class ArticleDetailActivity extends Activity implements View.OnClickListener, DataCallback<EntryWrapper> {
	private static final String TAG="ArticleDetailActivity";
	private WebView webView;
	private TextView titleView;
	private ImageView rightButton;
	private LinearLayout parentLayout;
	/**
	 * Kept so that initViews can read the "url" extra and loadArticle can read the "id" extra,
	 * both put there by start.
	 */
	private Intent intent;
	/**
	 * A new popup is created on each scheduled tip, and the field is set to null when a touch
	 * dismisses it, so every use checks for null first.
	 */
	private ShareHintPopup tipDialog;

	/**
	 * Made visible by onReceivedError and hidden again on the next key event in onKeyDown.
	 */
	private View emptyPage;

	private String pageUrl;
	private String pageTitle;
	private String articleUrl;
	private View titleBar;
	private EntryWrapper article;
	/**
	 * Created at the end of initViews, then filled with the article by shareExam in onSuccess
	 * before the share button is enabled.
	 */
	private ShareManager shareManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// Must run before the two rightButton lines and before loadArticle, because it assigns
		// rightButton and intent.
		initViews();
		// The share button stays hidden and disabled until onSuccess, and the tip is only
		// shown while it is visible.
		rightButton.setEnabled(false);
		rightButton.setVisibility(View.INVISIBLE);

		loadArticle();
	}

	private void initViews() {
		emptyPage = findViewById(R.id.include_empty_page);
		webView = (WebView) findViewById(R.id.web);
		titleView = (TextView) findViewById(R.id.tv_title_center);
		parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		rightButton = (ImageView) findViewById(R.id.iv_title_right);
		rightButton.setOnClickListener(this);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		titleBar = findViewById(R.id.view_include_title);

		intent = getIntent();

		// Declared final so that onPageFinished in the anonymous client can re-enable image
		// loading.
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true); //将图片调整到适应webView的大小
		settings.setAllowFileAccess(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true); // 开启DOM storage API 功能
		settings.setSaveFormData(true);
		settings.setAppCacheEnabled(true);  //开启应用程序缓存
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; " +
				"zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		settings.setBuiltInZoomControls(true);   //允许触摸显示的缩放按钮
		settings.setPluginState(WebSettings.PluginState.ON); //支持插件
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
		// On KITKAT and older, pages start loading without images, and onPageFinished turns images
		// on after the first page finishes.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);   //支持自动加载图片
		} else {
			settings.setLoadsImagesAutomatically(false); //控制图片加载
		}
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//拦截当前加载页
				if (url.contains("_other")) {
					url = url.replace("other", "app");
				}
				// The current time is added to the query, e.g. "page.html?<millis>", so every load
				// uses a distinct URL. Returning true means the WebView does not load the original
				// URL itself.
				view.loadUrl(withTime(url));
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Stays until onPageFinished puts the page's own title in its place.
				titleView.setText("加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageTitle = view.getTitle();
				titleView.setText(pageTitle);

				// This matters only on older devices, where images started off; once set to true,
				// the flag stays on for later pages.
				if (!settings.getLoadsImagesAutomatically()) {
					settings.setLoadsImagesAutomatically(true);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e(TAG, "onReceivedError: "+errorCode+description );
				super.onReceivedError(view, errorCode, description, failingUrl);
				//加载出错时显示空白页
				emptyPage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书校验失败时取消加载
			}
		});

		webView.setWebChromeClient(new WebChromeClient());

		// The URL comes from start. If it is missing or empty, nothing is loaded and only the
		// title bar shows.
		final String url = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			String realUrl=url;
			// Applies the same rewrite as shouldOverrideUrlLoading, so the first load and later
			// in-page loads reach the same kind of address.
			if (url.contains("_other")) {
				realUrl = url.replace("other", "app");
			}
			Log.e(TAG, "initView: "+url+"==="+realUrl);
			webView.loadUrl(withTime(realUrl));
		}

		shareManager=new ShareManager();
	}

	/* 加时间戳：接在已有查询串之后、锚点之前，如 "page.html?a=1&<millis>#top" */
	private static String withTime(String url) {
		Uri uri = Uri.parse(url);
		String query = uri.getEncodedQuery();
		// With no existing query, "page.html" becomes "page.html?<millis>", because the "&"
		// separator is added only when a query is already there.
		return uri.buildUpon().encodedQuery((query == null ? "" : query + "&") + System.currentTimeMillis()).build().toString();
	}

	/**
	 * 引导提示框
	 */
	private void scheduleTip() {
		// Created on the main thread from onResume, so both runnables run on the UI thread. The
		// hint appears at 100 ms and is dismissed at 4500 ms.
		final Handler tipsHandler = new Handler();
		tipsHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tipDialog = new ShareHintPopup(ArticleDetailActivity.this);
				// The hint shows only if onSuccess has already made the share button visible by
				// the time this runs.
				if (rightButton.getVisibility()==View.VISIBLE && tipDialog!=null&&!tipDialog.isShowing()){
					if (ArticleDetailActivity.this == null) {
						return;
					} else {
						tipDialog.showHint(titleBar);
					}
				}
			}
		}, 100);
		tipsHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissTip();
			}
		}, 4500);
	}

	/*隐藏提示框*/
	private void dismissTip() {
		// The visibility check matches scheduleTip, because a hint can only have been shown while
		// the button was visible.
		if (rightButton.getVisibility() == View.VISIBLE && tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
	}


	@Override
	public void onBackPressed() {
		// This is reached only when onKeyDown did not consume the back key, meaning the WebView
		// had no history. super closes the activity, then any hint is removed.
		super.onBackPressed();
		dismissTip();
	}

    /*触摸隐藏提示框*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clearing the field makes the later scheduled dismissTip find null and do nothing.
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left://返回
				// The title-bar back button follows the same rule as the back key: web history
				// first, then close.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.iv_title_right://分享
				// The button is enabled only after onSuccess has run shareExam, so the board opens
				// with the loaded article.
				shareManager.openShareBoard();
				break;
			default:
				break;
		}
	}

	/*请求文章详情*/
	private void loadArticle() {
		Map<String,String> parameters=new HashMap<>();
		parameters.put("platform","app");
		// The id comes from the "id" extra set by start.
		parameters.put("article_id",intent.getStringExtra("id"));
		// The activity, being a DataCallback<EntryWrapper>, is handed to SingleItemHandler as the
		// receiver of the result.
		DataCenter.getInstance(this).getExamArticle(parameters,new SingleItemHandler(this));
	}

	@Override
	public void onSuccess(EntryWrapper article){
		// The share data is set before the button is enabled and shown, so a click never opens an
		// empty board.
		shareManager.shareExam(article,this);
		rightButton.setEnabled(true);
		rightButton.setVisibility(View.VISIBLE);
		webView.requestFocus();
	}

	@Override
	public void onFailure(int code, String message){
	}

	/**
	 * Builds the intent whose "url" extra initViews reads and whose "id" extra loadArticle reads.
	 */
	public static void start(Context context,String id, String url,String title){
		final Intent intent = new Intent(context, ArticleDetailActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("id",id);
		intent.putExtra("title",title);
		context.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("艺考文章详情");
		com.umeng.analytics.MobclickAgent.onResume(this);
		// WebView timers are paused and resumed for every WebView in the process, so this pairs
		// with pauseTimers in onPause.
		webView.resumeTimers();
		webView.requestFocus();
		// Runs on every resume, so returning to the screen can show the hint again.
		scheduleTip();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("艺考文章详情");
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Dismisses the hint before leaving, because a popup must not stay attached to a paused
		// activity's window.
		dismissTip();
		webView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the WebView and ll_parent before destroying the WebView, so it is no longer in
		// the view tree when destroy runs.
		webView.removeAllViews();
		parentLayout.removeAllViews();
		webView.destroy();
		webView = null;
	}

    /*返回键优先回退网页*/
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Runs for every key, not only back, so any key press hides the error page.
		emptyPage.setVisibility(View.GONE);
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); //goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Removes every view from the window's decor view before the normal finish.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}
}
