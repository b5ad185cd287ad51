/*
 * Registers a user with the server by POST, copying the profile fields of a UserInfo into the body
 * map.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.priravex.vs.R;
import com.priravex.vs.data.dto.MapRequestDTO;
import com.priravex.vs.login.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestRegisterUserHandler extends DataHandler<MapRequestDTO> {

    public RequestRegisterUserHandler(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    @Override
    protected String getService() {
        return mContext.getString(R.string.url_register);
    }

    /**
     * userInfo must not be null, since its getters are called directly.
     */
    public void submit(UserInfo userInfo, DataCallBack<Map> dataCallBack) {
        MapRequestDTO requestDTO = new MapRequestDTO();
        Map map = new HashMap();
        map.put("idStr", userInfo.getIdStr());
        map.put("source", userInfo.getSource());
        map.put("avatar", userInfo.getAvatar());
        map.put("name", userInfo.getName());
        map.put("showName", userInfo.getShowName());
        map.put("description", userInfo.getDescription());
        // Only the exact value "男" maps to "m"; any other gender, including null or empty, is sent
        // as "w".
        map.put("gender", "男".equals(userInfo.getGender()) ? "m" : "w");
        requestDTO.setBody(map);
        post(requestDTO, dataCallBack);
    }

}
