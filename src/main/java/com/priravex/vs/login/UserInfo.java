/*
 * Stores the signed-in user as one fastjson string in SPHelper under a single key. getUserInfo
 * parses that string back into an object, saveUserInfo overwrites it with the whole user, and
 * clearUserInfo removes it. Only one user is ever stored, so saving a second user replaces the
 * first. fastjson fills the fields through the public no-argument constructor and the setters, so
 * a new field needs a setter to survive the round trip.
 */
package com.priravex.vs.login;

import com.alibaba.fastjson.JSON;
import com.priravex.vs.util.MyLog;
import com.priravex.vs.util.SPHelper;

/**
 * The signed-in user; kept as JSON under one SharedPreferences key, so a login outlives a restart.
 */
public class UserInfo {

    /**
     * This single key holds the whole user, so no field can be read or updated on its own.
     */
    private static final String KEY = "userInfo";

    private String uuid;
    private String idStr;
    private String source;
    private String avatar;
    private String name;
    private String showName;
    private String description;
    private String gender;

    /** The stored user, or null when nobody is signed in. */
    public static UserInfo getUserInfo() {
        String json = SPHelper.getStringValue(KEY);
        // A null string from SPHelper means nothing has been saved, or it has been cleared.
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, UserInfo.class);
        } catch (Exception e) {
            MyLog.e("UserInfo", "stored user unreadable", e);
            return null;
        }
    }

    /** Stores the user; true when written. */
    public static boolean saveUserInfo(UserInfo userInfo) {
        // A null user writes nothing and returns false. Otherwise the result is whatever
        // SPHelper.putStringValue reports.
        return userInfo != null && SPHelper.putStringValue(KEY, JSON.toJSONString(userInfo));
    }

    /** Forgets the stored user (there is only one, whichever is passed). */
    public static void clearUserInfo(UserInfo userInfo) {
        // The argument is not used: the one stored entry is removed no matter which user is
        // passed.
        SPHelper.remove(KEY);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
