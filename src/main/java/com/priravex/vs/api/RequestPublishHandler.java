/*
 * Publishes a fight with an optional image and video. submit stores the files in fields, then
 * upload calls send, which calls buildParams to attach them as body parts. Everything is posted to
 * the upload URL, with the text fields in the JSON data.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.priravex.vs.R;
import com.priravex.vs.data.dto.MapRequestDTO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestPublishHandler extends DataHandler<MapRequestDTO> {
    /**
     * Set by submit and read by buildParams; they stay until the next submit replaces them, null
     * included.
     */
    private File imageFile;
    private File videoFile;

    public RequestPublishHandler(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();

        if (imageFile != null) {
            params.addBodyParameter("image", imageFile);
        }

        if (videoFile != null) {
            params.addBodyParameter("video", videoFile);
        }

        return params;
    }

    @Override
    protected String getService() {
        return mContext.getString(R.string.url_publish);
    }

    public void submit(String userUUID, String desc, String topicUUID, File imageFile, File videoFile,
                       DataCallBack<Map> dataCallBack) {
        MapRequestDTO requestDTO = new MapRequestDTO();
        Map body = new HashMap();
        body.put("userUUID", userUUID);
        body.put("desc", desc);
        body.put("topicUUID", topicUUID);
        requestDTO.setBody(body);
        // Must be set before upload, since buildParams runs inside that call.
        this.imageFile = imageFile;
        this.videoFile = videoFile;
        upload(requestDTO, dataCallBack);
    }
}
