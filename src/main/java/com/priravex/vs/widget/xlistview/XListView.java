/*
 * Adds pull-to-refresh and load-more to a ListView by hand. onTouchEvent grows a header row as the
 * finger drags down at the top. On release it either starts a refresh, holding the header open at
 * the threshold, or closes the header. onScroll starts a load when the user scrolls to the footer.
 * The view is its own scroll listener and forwards each event to the caller's listener.
 */
package com.priravex.vs.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. The header is always list
 * position 0; the footer is there only while load-more is on. Each request is made once until
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** The pull is damped by this factor. */
	private static final float PULL_RATIO = 1.8f;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	/**
	 * Current header height in pixels, never negative; 0 means the header is closed.
	 */
	private int mHeaderHeight;
	/**
	 * The pull height, 60 dp, past which a release starts a refresh and at which the header rests
	 * while refreshing.
	 */
	private int mRefreshThreshold;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent then takes the current y as the starting
	 * point.
	 */
	private float mLastY = -1;
	private IXListViewRefreshListener mRefreshListener;
	private boolean mRefreshing;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	private IXListViewLoadMore mLoadMoreListener;
	/**
	 * True exactly while the footer view is added to the list.
	 */
	private boolean mLoadEnabled;
	private boolean mLoading;

	private OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshThreshold = dp(60);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderProgress);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(dp(8), 0, dp(8), 0);
		mHeaderView.addView(mHeaderText);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// ListView measures a header of height 0 to its content: nothing shows while it is closed.
		mHeaderText.setVisibility(View.GONE);
		// Added with isSelectable false and before any adapter is set, so it is list position 0
		// and cannot be clicked as a row.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, dp(12), 0, dp(12));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterView.addView(mFooterProgress);
		mFooterText = new TextView(context);
		mFooterText.setPadding(dp(8), 0, dp(8), 0);
		mFooterView.addView(mFooterText);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Sets the footer to its idle text with no spinner. The footer joins the list only once
		// load-more is turned on.
		showLoading(false);

		// super is needed here because the override below only stores the caller's listener.
		super.setOnScrollListener(this);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Turns pull-to-refresh on; the listener is told when the header is pulled and let go. */
	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** Turns load-more on: the footer is shown, and tapping it or scrolling to it loads. */
	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mLoadMoreListener = listener;
		showFooter();
	}

	private void showFooter() {
		// The guard keeps repeated calls from adding the footer twice, and adds nothing without a
		// load-more listener.
		if (!mLoadEnabled && mLoadMoreListener != null) {
			mLoadEnabled = true;
			addFooterView(mFooterView, null, false);
		}
	}

	/** Removes the footer; load-more stays off until the next pulled refresh. */
	public void hidePullLoad() {
		if (mLoadEnabled) {
			mLoadEnabled = false;
			removeFooterView(mFooterView);
		}
		mLoading = false;
		showLoading(false);
	}

	/** There are no more pages: the footer goes and onLoadMore is no longer called. */
	public void disablePullLoad() {
		hidePullLoad();
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		showLoading(false);
	}

	private void startLoadMore() {
		// Only one load runs at a time, so a tap and a scroll that reach the footer together call
		// onLoadMore once.
		if (mLoadEnabled && !mLoading && mLoadMoreListener != null) {
			mLoading = true;
			showLoading(true);
			mLoadMoreListener.onLoadMore();
		}
	}

	private void showLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterText.setText(loading ? "正在加载..." : "加载更多");
	}

	private void setHeaderHeight(int height) {
		// Negative heights, which come from dragging back up past closed, clamp to 0.
		mHeaderHeight = Math.max(0, height);
		if (mRefreshing) {
			mHeaderText.setText("正在刷新...");
		} else {
			mHeaderText.setText(mHeaderHeight > mRefreshThreshold ? "松开刷新" : "下拉刷新");
		}
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderView.setLayoutParams(lp);
		mHeaderText.setVisibility(mHeaderHeight > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN never reached this view: the first event seen starts
		// tracking.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The pull takes over only at the top of the list, and only while dragging down or
			// with the header already open. So dragging back up shrinks the header before the list
			// scrolls. For example, 390 px down gives 390 / 1.8 = 216 px of header.
			if (mRefreshListener != null && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || dy > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (dy / PULL_RATIO));
				setSelection(0);
				return true;
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			mLastY = -1;
			if (mHeaderHeight > 0) {
				if (!mRefreshing && mHeaderHeight > mRefreshThreshold) {
					mRefreshing = true;
					// A refresh starts paging over, so load-more comes back.
					showFooter();
					mRefreshListener.onRefresh();
				}
				// At density 1 the threshold is 60 px. A 216 px pull starts a refresh and settles
				// at 60, while a 40 px pull just closes.
				setHeaderHeight(mRefreshing ? mRefreshThreshold : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user loads; a layout that happens to show the footer does not.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
