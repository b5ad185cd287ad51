/*
 * Sends a praise for one fight within a topic by POST, with both UUIDs in the body; the reply's
 * body map reaches the callback.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.priravex.vs.R;
import com.priravex.vs.data.dto.MapRequestDTO;

import java.util.HashMap;
import java.util.Map;

public class RequestPraiseNumHandler extends DataHandler<MapRequestDTO> {
    public RequestPraiseNumHandler(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    @Override
    protected String getService() {
        return mContext.getString(R.string.url_praiseNum);
    }

    /**
     * Each call builds a fresh DTO, so the handler keeps no state between submits.
     */
    public void submit(String fightUUID, String topicUUID, DataCallBack<Map> dataCallBack) {
        MapRequestDTO requestDTO = new MapRequestDTO();
        Map body = new HashMap();
        body.put("fightUUID", fightUUID);
        body.put("topicUUID", topicUUID);
        requestDTO.setBody(body);
        post(requestDTO, dataCallBack);
    }
}
