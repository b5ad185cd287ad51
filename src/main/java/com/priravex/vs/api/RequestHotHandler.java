/*
 * Loads a page of hot items by GET, asking for up to 20 entries relative to a date, and hands the
 * body list to the callback.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.priravex.vs.R;
import com.priravex.vs.data.dto.MapRequestDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestHotHandler extends DataHandler<MapRequestDTO> {
    public RequestHotHandler(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    @Override
    protected String getService() {
        return mContext.getString(R.string.url_hot);
    }

    /**
     * lastDate is sent unchanged under date; the page size is fixed at 20.
     */
    public void load(long lastDate, DataCallBack<List<Map>> dataCallBack) {
        MapRequestDTO requestDTO = new MapRequestDTO();
        Map body = new HashMap();
        body.put("date", lastDate);
        body.put("limit", 20);
        requestDTO.setBody(body);
        get(requestDTO, dataCallBack);
    }

}
