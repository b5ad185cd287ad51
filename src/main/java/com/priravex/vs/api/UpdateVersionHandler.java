/*
 * Queries the update service by GET with a body-less DTO, so only the device and version fields
 * filled by DataHandler are sent, and passes the reply map on.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.priravex.vs.R;
import com.priravex.vs.data.dto.NoBodyRequestDTO;

import java.util.Map;

public class UpdateVersionHandler extends DataHandler<NoBodyRequestDTO> {
    public UpdateVersionHandler(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    @Override
    protected String getService() {
        return mContext.getResources().getString(R.string.url_update);
    }

    public void load(DataCallBack<Map> dataCallBack) {
        NoBodyRequestDTO requestDTO = new NoBodyRequestDTO();
        get(requestDTO, dataCallBack);
    }
}
