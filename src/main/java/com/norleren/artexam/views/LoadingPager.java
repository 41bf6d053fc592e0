/*
 * A frame that stacks an error, an empty, a loading and a lazily built success view, and shows
 * only the one matching the int field state. Subclasses supply resolveState, which loads data and
 * reports the outcome, and createSuccessView. retry() moves to loading and calls resolveState on
 * the calling thread; then, on the UI thread, it stores the result and runs refresh(), which posts
 * updateViews. setCurrentState only stores the code, so refresh() must follow for the screen to
 * change.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norleren.artexam.util.UiUtil;

public abstract class LoadingPager extends FrameLayout {
	private static final String TAG = "LoadingPagers";
	private static final int STATE_SUCCESS = 110;
	private static final int STATE_ERROR = 111;
	private static final int STATE_EMPTY = 112;
	private static final int STATE_LOADING = 113;

	/**
	 * The outcomes resolveState may report; there is no loading value, so setCurrentState cannot
	 * select loading.
	 */
	public enum LoadingState {
		ERROR(STATE_ERROR), EMPTY(STATE_EMPTY), SUCCESS(STATE_SUCCESS);
		private final int code;

		private LoadingState(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	};

	/**
	 * Starts at loading, so a new pager shows the loading view until another state is set and
	 * refreshed.
	 */
	public int state = STATE_LOADING;

	private int errorLayoutId;
	private int emptyLayoutId;
	private int loadingLayoutId;

	private View successView;
	private View errorView;
	private View emptyView;

	private View loadingView;

	/**
	 * A layout id of 0 means that state gets no view.
	 */
	public LoadingPager(Context context, int errorLayoutId, int emptyLayoutId, int loadingLayoutId) {
		super(context);
		this.errorLayoutId = errorLayoutId;
		this.emptyLayoutId = emptyLayoutId;
		this.loadingLayoutId = loadingLayoutId;

		this.addStateViews();
	}

	public LoadingPager(Context context, AttributeSet attrs, int errorLayoutId, int emptyLayoutId,
	        int loadingLayoutId) {
		super(context, attrs);
		this.errorLayoutId = errorLayoutId;
		this.emptyLayoutId = emptyLayoutId;
		this.loadingLayoutId = loadingLayoutId;

		this.addStateViews();
	}

	public LoadingPager(Context context, AttributeSet attrs, int defStyleAttr, int errorLayoutId,
	        int emptyLayoutId, int loadingLayoutId) {
		super(context, attrs, defStyleAttr);
		this.errorLayoutId = errorLayoutId;
		this.emptyLayoutId = emptyLayoutId;
		this.loadingLayoutId = loadingLayoutId;

		this.addStateViews();
	}

	/**
	 * Uses the given views as they are; any of them may be null and is then skipped.
	 */
	public LoadingPager(Context context, View errorView, View emptyView, View loadingView) {
		super(context);
		this.emptyView = emptyView;
		this.errorView = errorView;
		this.loadingView = loadingView;

		this.addStateViewsDirect();
	}

	private void addStateViews() {

		errorView = createErrorView();
		if (errorView != null) {
			addView(errorView);
		}

		emptyView = createEmptyView();
		if (emptyView != null) {
			addView(emptyView);
		}
		loadingView = createLoadingView();
		if (loadingView != null) {
			addView(loadingView);
		}

		// 根据当前状态来决定显示哪个界面
		refresh();
	}

	private void addStateViewsDirect() {
		if (errorView != null) {
			addView(errorView);
		}
		if (emptyView != null) {
			addView(emptyView);
		}
		if (loadingView != null) {
			addView(loadingView);
		}

		// 根据当前状态来决定显示哪个界面
		refresh();
	}

	public void refresh() {
		// Posted to the UI thread so that refresh may be called from a worker thread.
		UiUtil.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateViews();
			}
		});
	}

	private void updateViews() {
		if (errorView != null) {
			errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
		}
		if (loadingView != null) {
			// The loading view stays visible for both the loading and the retry codes.
			loadingView.setVisibility(state == STATE_LOADING || state == LoadingPager.STATE_RETRY ? View.VISIBLE
			        : View.GONE);
		}
		// Built the first time success is reached and reused after that; if createSuccessView
		// returns null, the next success refresh tries again.
		if (state == STATE_SUCCESS && successView == null) {
			successView = createSuccessView();
			if (successView != null) {
				this.addView(successView);
			}
		}

		if (successView != null) {
			successView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
		}
	}

	private View createLoadingView() {
		View loadingView = null;
		if (loadingLayoutId != 0) {
			loadingView = UiUtil.inflateView(loadingLayoutId);
		}
		return loadingView;
	}

	private View createErrorView() {
		View errorView = null;
		if (errorLayoutId != 0) {
			errorView = UiUtil.inflateView(errorLayoutId);
		}
		return errorView;
	}

	private View createEmptyView() {
		View emptyView = null;
		if (emptyLayoutId != 0) {
			emptyView = UiUtil.inflateView(emptyLayoutId);
		}
		return emptyView;
	}

	private static final int STATE_RETRY = 114;

	public void retry() {
		// Example: state 110 (success) becomes 113; resolveState then runs, and if it returns
		// EMPTY the state becomes 112 and the empty view shows.
		if (state == STATE_EMPTY || state == STATE_ERROR || state == STATE_SUCCESS) {
			state = STATE_LOADING;
		}
		// resolveState runs on whatever thread called retry; if it returns null, state stays at
		// loading and no refresh is posted.
		if (state == STATE_LOADING) {
			final LoadingState resolvedState = resolveState();
			UiUtil.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (resolvedState != null) {
						state = resolvedState.getCode();
						refresh();
					}
				}
			});
		}
	}

	/**
	 * 设置状态
	 * @param loadingState
	 */
	public void setCurrentState(LoadingState loadingState) {

		state = loadingState.getCode();
	}

	/**
	 * 加载成功的view
	 */
	protected abstract View createSuccessView();

	/**
	 * 调用createSuccessView创建加载成功的视图
	 */
	public void inflateSuccessView() {
		// The returned view is not kept; the success view shown on screen is the one updateViews
		// creates.
		createSuccessView();
	}

	/**
	 * 用于子类继承来加载数据，并判断数据状态
	 */
	protected abstract LoadingState resolveState();
}
