/*
 * Base for the paged resource lists shown as tabs in the main screen. A subclass supplies
 * loadData(type), which fetches one page starting at mLastDate and posts the result to mHandler.
 * mHandler then fills or replaces mAdapter and stops the XListView indicators. Pull-to-refresh
 * resets the cursor to 0 and asks for REFRESH, while load-more asks for LOAD with the current
 * cursor. mActivity and mAdapter must be set before onCreateView runs, because that method
 * attaches the adapter and builds the loading view from the activity.
 */
package com.priravex.vs.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.priravex.vs.R;
import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.data.dto.UIResourceInfo;
import com.priravex.vs.ui.activity.DetailActivity;
import com.priravex.vs.ui.activity.MainActivity;
import com.priravex.vs.ui.adapter.AbsResourceAdapter;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.DataFormatUtil;
import com.priravex.vs.widget.xlistview.IXListViewLoadMore;
import com.priravex.vs.widget.xlistview.IXListViewRefreshListener;

import java.util.List;

/**
 *
 * function: 最新，精华
 */
public abstract class AbsResourceFragment extends XListViewFragment implements IXListViewRefreshListener, IXListViewLoadMore, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Filled by the subclass's newInstance. It receives every page that mHandler delivers.
     */
    AbsResourceAdapter mAdapter;
    MainActivity mActivity;
    View mRoot;
    /**
     * Paging cursor taken from the last item of the previous page. A value of 0 means the next
     * result is a first page, and the NO_DATA branch of mHandler relies on this.
     */
    long mLastDate;//用于分页加载
    /**
     * DATA_LOAD_ERROR carries an error code String, DATA_LOAD_SUCCESS a page to append,
     * DATA_REFRESH_SUCCESS a list that replaces the contents.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.DATA_LOAD_ERROR://网络请求错误
                    String code = (String) msg.obj;
                    // Both indicators are stopped because an error does not say whether a refresh
                    // or a load-more was running.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // NO_DATA while mLastDate is still 0 means a refresh returned nothing, so the
                    // list is cleared and shows the empty view; during paging it means no more
                    // pages, so pull-load is turned off. Any other code only shows a toast.
                    if (code.equals(DataFormatUtil.formatString(DataCallBack.NO_DATA))){
                        if (mLastDate == 0){//表示刷新列表时没有数据,将条目清空
                            // Clearing the adapter lets the empty view show in place of stale
                            // rows.
                            mAdapter.set(null);
                            mListView.setEmptyView(mActivity.generateEmptyView(getView(), R.drawable.ic_empty, R.string.nodata));
                        }else{
                            // Stops further load-more requests until pull-load is enabled again.
                            mListView.disablePullLoad();
                        }
                    }else{
                        MyToast.showToastShort(getString(R.string.network_error));
                    }
                    break;
                case Constants.DATA_LOAD_SUCCESS://加载更多列表
                    List<UIResourceInfo> moreList = (List<UIResourceInfo>) msg.obj;
                    // Appends to the rows already shown, so LOAD pages build up in order.
                    mAdapter.addAll(moreList);
                    mListView.stopLoadMore();
                    break;
                case Constants.DATA_REFRESH_SUCCESS://刷新列表
                    List<UIResourceInfo> list = (List<UIResourceInfo>) msg.obj;
                    // Replaces all rows with the first page.
                    mAdapter.set(list);
                    mListView.stopRefresh();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView creates mListView, so it must run before any list setup here.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mRoot = v;//Fragment根view

        mListView.setAdapter(mAdapter);
        // The fragment registers itself as both the refresh and the load-more listener, so
        // onRefresh and onLoadMore below are the entry points.
        mListView.setPullRefreshEnable(this);
        mListView.setPullLoadEnable(this);
        mListView.setOnScrollListener(this);
        // A loading view serves as the empty view until the first response arrives. An empty
        // refresh then swaps it for the no-data view.
        mListView.setEmptyView(mActivity.generateLoadingView(v, R.string.loading));
        mListView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Keeps mLastDate unchanged, so the request continues after the last item already shown.
        loadData(Constants.LoadDataType.LOAD);//加载更多
    }

    @Override
    public void onRefresh() {
        // The cursor must be reset before loading so that the request starts from the first page.
        mLastDate = 0;
        loadData(Constants.LoadDataType.REFRESH);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Refreshes from the first page, as onRefresh does.
     */
    public void loadData() {
        mLastDate = 0;
        loadData(Constants.LoadDataType.REFRESH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one to turn a list position into an adapter index, so position 1 reads item 0.
        // A null item makes the click do nothing.
        UIResourceInfo info = mAdapter.getItem(position - 1);
        if (info != null){
            Bundle bundle = new Bundle();
            // DetailActivity receives the topic's uuid under the key "uuid".
            bundle.putString("uuid",info.getTopicUUID());
            AppHelper.gotoActivity(mActivity, DetailActivity.class,bundle);
        }
    }


    /**
     * 加载数据
     */
    abstract void loadData(Constants.LoadDataType type);
}
