/*
 * Shows the signed-in user's fights in a pull-to-refresh XListView that pages by creation time.
 * loadData looks up the current user, requests one page through RequestMineFightHandler from
 * mLastDate, and turns each returned map into a Fight. The result goes to mHandler, which appends
 * to or replaces the MineAdapter rows. Login and logout listeners are registered when the view is
 * created and removed in onDestroy, and each event triggers a refresh. While the list scrolls, the
 * activity's current playing view is checked against its screen position and stopped when
 * checkItem says so.
 */
package com.priravex.vs.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priravex.vs.R;
import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.api.RequestMineFightHandler;
import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.login.OnLoginedListener;
import com.priravex.vs.login.UserInfo;
import com.priravex.vs.ui.BasicMainFragment;
import com.priravex.vs.ui.OnLogoutListener;
import com.priravex.vs.ui.activity.MainActivity;
import com.priravex.vs.ui.activity.SettingActivity;
import com.priravex.vs.ui.adapter.MineAdapter;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.DataFormatUtil;
import com.priravex.vs.widget.xlistview.IXListViewLoadMore;
import com.priravex.vs.widget.xlistview.IXListViewRefreshListener;
import com.priravex.vs.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * function：我的UI界面
 */
public class MineFragment extends BasicMainFragment implements IXListViewRefreshListener, IXListViewLoadMore, AbsListView.OnScrollListener, OnLoginedListener, View.OnClickListener, OnLogoutListener {

	
	private static final String TAG = "MineFragment";
	
	
	/**
	 * Set in onAttach. It is used for the login lookup, the adapter, the playing-view checks and
	 * navigation.
	 */
	private MainActivity mActivity;
    private XListView mListView;
    private MineAdapter mAdapter;
    /**
     * Holds the createAt of the last fight received. It is reset to 0 on refresh and on login so
     * the next request starts from the first page.
     */
    private long mLastDate;//用于分页加载
    private LinearLayout mActionbarLayout;
    private Button mSettingBtn;
    
    
    /**
     * DATA_LOAD_ERROR carries an error code String, DATA_LOAD_SUCCESS fights to append,
     * DATA_REFRESH_SUCCESS fights that replace the list.
     */
    Handler mHandler = new Handler(){
		// Runs on the thread that constructed the fragment, so the list and adapter are only
		// changed here and not in the request callback.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.DATA_LOAD_ERROR://网络请求错误
				String code = (String) msg.obj;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // NO_DATA on a refresh (mLastDate 0) clears the list; while paging it turns off
                // pull-load. Other codes show a toast.
                if (code.equals(DataFormatUtil.formatString(DataCallBack.NO_DATA))){
                    if (mLastDate == 0){//表示刷新列表时没有数据,将条目清空
                        // With no fights on a first page the adapter is emptied. Unlike the
                        // resource lists, no empty view is set here.
                        mAdapter.set(null);
                    }else{
                        mListView.disablePullLoad();
                    }
                }else{
                    MyToast.showToastShort(getString(R.string.network_error));
                }
				break;
			case Constants.DATA_LOAD_SUCCESS://加载更多列表
				List<Fight> moreList = (List<Fight>) msg.obj;
				// Adds a later page after the rows already shown.
				mAdapter.addAll(moreList);
                mListView.stopLoadMore();
				break;
			case Constants.DATA_REFRESH_SUCCESS://刷新列表
				List<Fight> list = (List<Fight>) msg.obj;
                // A refresh replaces every row.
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Listeners are added here and removed in onDestroy. A login or logout that happens while
	    // the view exists therefore reaches onLogined and onLogout even when the fragment is
	    // paused.
	    MyApplication.getInstance().addUIListener(OnLoginedListener.class,this);
        MyApplication.getInstance().addUIListener(OnLogoutListener.class,this);
		View v = inflater.inflate(R.layout.fragment_mine, null);
        initView(v);
        // The first page is requested right away only when a user is already logged in. Otherwise
        // the list stays empty until onLogined.
        if (LoginManager.getInstance(mActivity).isLogined())
            loadData(Constants.LoadDataType.REFRESH);

        return v;
	}

    private void initView(View v){

        mActionbarLayout = (LinearLayout) v.findViewById(R.id.action_bar);
        // Alpha runs from 0 to 255, so 180 makes the action bar background about 71% opaque.
        mActionbarLayout.getBackground().setAlpha(180);

        mSettingBtn = (Button) v.findViewById(R.id.btn_setting);
        mSettingBtn.setOnClickListener(this);

        // The adapter is created before the list view exists so that it can be attached straight
        // away.
        mAdapter = new MineAdapter(mActivity);
        mListView = (XListView) v.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(this);
        mListView.setPullLoadEnable(this);
        mListView.setOnScrollListener(this);
    }


    /**
     * 加载数据
     */
    void loadData(final Constants.LoadDataType type){
        UserInfo userInfo = LoginManager.getInstance(mActivity).getUserInfo();
        // Without user info the list is emptied and the refresh and load-more indicators stopped,
        // and no request is made.
        if ( userInfo == null){
            mAdapter.set(null);
            mListView.stopRefresh();
            mListView.stopLoadMore();
            return;
        }
        RequestMineFightHandler handler = new RequestMineFightHandler(mActivity);
        // The user's uuid and the cursor select the page. A cursor of 0 asks for the first page.
        handler.load(userInfo.getUuid(), mLastDate, new DataCallBack<List<Map>>() {
            @Override
            protected void fail(String code, String message) {
                // The error code is passed on unchanged, so a NO_DATA failure reaches the clear or
                // stop-paging branch in mHandler.
                MyApplication.getInstance().sendMessage(mHandler,code,Constants.DATA_LOAD_ERROR);
            }

            @Override
            protected void assembly(List<Map> data) {
                // A null data list sends no message at all.
                if (data != null){
                    List<Fight> list = new ArrayList<Fight>();
                    for (Map map : data){
                        Fight fight = new Fight();
                        // Each Fight fills itself from one returned map.
                        fight.assembly(map);
                        list.add(fight);
                    }
                    if (list.size() > 0)
                        mLastDate = list.get(list.size() - 1).getCreateAt();
                    // The type captured when loadData was called decides whether the page is
                    // appended or replaces the list.
                    switch (type) {
                        case LOAD:
                            MyApplication.getInstance().sendMessage(mHandler, list, Constants.DATA_LOAD_SUCCESS);
                            break;
                        case REFRESH:
                            MyApplication.getInstance().sendMessage(mHandler, list, Constants.DATA_REFRESH_SUCCESS);
                            break;
                    }
                }
            }
        });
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
        // This removal matches the registration in onCreateView.
        MyApplication.getInstance().removeUIListener(OnLoginedListener.class,this);
        MyApplication.getInstance().removeUIListener(OnLogoutListener.class,this);
        super.onDestroy();
    }
    
    
    @Override
    public void onLoadMore() {
        loadData(Constants.LoadDataType.LOAD);//加载更多
    }

    @Override
    public void onRefresh() {
        // Same reset-then-refresh order as the other lists, so a pull always starts from the first
        // page.
        mLastDate = 0;
        loadData(Constants.LoadDataType.REFRESH);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is playing, so there is nothing to check.
        if (mActivity.getCurrentPlayView() == null)
            return;
        //listview滚动的时候，处理播放微视频，停止播放item等
        View playView = mActivity.getCurrentPlayView();
        int[] location = new int[2];
        // Screen coordinates are used so the y value can be compared by the activity regardless of
        // which list holds the view.
        playView.getLocationOnScreen(location);
        int y = location[1];
        // MainActivity's checkItem decides from this y whether the playing item should stop.
        if (mActivity.checkItem(y)){
            mActivity.stopCurrentPlayView();
        }
        
    }


    @Override
    public void onLogined() {
        // A new user's list must start from the first page, so the cursor is cleared before
        // refreshing.
        mLastDate = 0;
        loadData(Constants.LoadDataType.REFRESH);
    }

    @Override
    public void onLogout() {
        // If no user info is found, loadData empties the list and stops the indicators instead of
        // requesting.
        loadData(Constants.LoadDataType.REFRESH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_setting:
                // The settings screen opens with no extras.
                AppHelper.gotoActivity(mActivity, SettingActivity.class,null);
                break;
        }
    }
}
