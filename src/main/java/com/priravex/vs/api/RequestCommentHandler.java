/*
 * Posts a comment by packing the topic, sender, receiver and text into a map body and sending it
 * by POST. The reply's body map reaches the callback.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.priravex.vs.R;
import com.priravex.vs.data.dto.MapRequestDTO;

import java.util.HashMap;
import java.util.Map;

public class RequestCommentHandler extends DataHandler<MapRequestDTO> {
    public RequestCommentHandler(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        // Null makes send start from empty params, so only the query parameters go out.
        return null;
    }

    @Override
    protected String getService() {
        return mContext.getString(R.string.url_comment);
    }

    public void submit(String topicUUD, String fromUUID, String toUUID, String content,
                       DataCallBack<Map> dataCallBack) {
        MapRequestDTO requestDTO = new MapRequestDTO();
        Map body = new HashMap();
        body.put("topicUUID", topicUUD);
        body.put("fromUUID", fromUUID);
        body.put("toUUID", toUUID);
        body.put("content", content);
        requestDTO.setBody(body);
        post(requestDTO, dataCallBack);
    }
}
