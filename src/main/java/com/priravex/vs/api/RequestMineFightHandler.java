/*
 * Loads a page of one user's fights by GET, with the user UUID, a date and a fixed limit of 20 in
 * the body.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.priravex.vs.R;
import com.priravex.vs.data.dto.MapRequestDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestMineFightHandler extends DataHandler<MapRequestDTO> {
    public RequestMineFightHandler(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    @Override
    protected String getService() {
        return mContext.getString(R.string.url_mineFight);
    }

    /**
     * The list of maps from the reply body reaches the callback; no extra params are added, since
     * buildParams returns null.
     */
    public void load(String userUUID, long lastDate, DataCallBack<List<Map>> dataCallBack) {
        MapRequestDTO requestDTO = new MapRequestDTO();
        Map map = new HashMap();
        map.put("userUUID", userUUID);
        map.put("date", lastDate);
        map.put("limit", 20);
        requestDTO.setBody(map);
        get(requestDTO, dataCallBack);
    }
}
