/*
 * The featured list tab. It fetches pages through RequestHotHandler and orders its paging by each
 * item's update time. Each page of maps becomes UIResourceInfo items that are posted to the base
 * class's mHandler, as an append for LOAD or a replacement for REFRESH. Instances must come from
 * newInstance, which sets the activity and adapter that the base class needs before its view is
 * built.
 */
package com.priravex.vs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.api.RequestHotHandler;
import com.priravex.vs.common.Constants;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.data.dto.UIResourceInfo;
import com.priravex.vs.ui.activity.MainActivity;
import com.priravex.vs.ui.adapter.ResourceJHAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * function: 精华
 */
public class ResourceJHFragment extends AbsResourceFragment implements AbsListView.OnScrollListener {


    /**
     * Factory used by MainFragment. It fills the base fields directly instead of passing arguments
     * in a Bundle.
     */
    public static ResourceJHFragment newInstance(MainActivity activity){
        ResourceJHFragment fragment = new ResourceJHFragment();
        fragment.mActivity = activity;
        // Gives the base class the adapter it attaches to the list in onCreateView.
        fragment.mAdapter = new ResourceJHAdapter(activity);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    void loadData(final Constants.LoadDataType type) {
        // A new request handler is created for every load.
        RequestHotHandler handler = new RequestHotHandler(mActivity);
        // mLastDate is read when the request starts. It is 0 after a refresh and otherwise the
        // updateAt of the last item shown.
        handler.load(mLastDate, new DataCallBack<List<Map>>() {
            @Override
            protected void fail(String code, String message) {
                // The failure code goes unchanged to the base handler's error branch.
                MyApplication.getInstance().sendMessage(mHandler,code,Constants.DATA_LOAD_ERROR);
            }

            @Override
            protected void assembly(List<Map> data) {
                if (data != null ) {
                    List<UIResourceInfo> list = new ArrayList<UIResourceInfo>();
                    for (Map map : data) {
                        UIResourceInfo info = new UIResourceInfo();
                        // Each UIResourceInfo fills itself from one returned map.
                        info.assembly(map);
                        list.add(info);
                    }
                    // The cursor advances to the last item's updateAt. For a page ending at
                    // updateAt 900, the next LOAD asks from 900. An empty page leaves the cursor
                    // unchanged.
                    if (list.size() > 0) mLastDate = list.get(list.size() - 1).getUpdateAt();
                    switch (type) {
                        case LOAD:
                            MyApplication.getInstance().sendMessage(mHandler, list, Constants.DATA_LOAD_SUCCESS);
                            break;
                        case REFRESH:
                            MyApplication.getInstance().sendMessage(mHandler, list, Constants.DATA_REFRESH_SUCCESS);
                            break;
                    }
                }else {
                    // A null body is reported as the UNKNOWN code in string form and goes through
                    // the same error branch as a failed request.
                    MyApplication.getInstance().sendMessage(mHandler, "" + DataCallBack.UNKNOWN, Constants.DATA_LOAD_ERROR);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * These overrides replace the base class's scroll callbacks, and both are empty.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
