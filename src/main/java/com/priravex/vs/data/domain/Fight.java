/*
 * Domain record for one entry under a topic, holding its author, text, type, timestamps, praise
 * count and image or video links. assembly fills it from a response map, converting each value
 * through DataFormatUtil, and BaseDomain holds its uuid. UIResourceInfo builds one Fight for each
 * element of its fights array and sums their praiseNum values.
 */
package com.priravex.vs.data.domain;

import com.priravex.vs.util.DataFormatUtil;

import java.util.Map;

public class Fight extends BaseDomain {
    /**
     * Filled from the map key userUUID; LoginManager gets a matching userUUID back when it
     * registers a user.
     */
    private String userUUID;
    private String topicUUID;
    private String desc;
    private String type;
    private long createAt;
    /**
     * Only setUpdateAt writes this; assembly reads no updateAt key, so a freshly assembled Fight
     * keeps 0 here.
     */
    private long updateAt;
    /**
     * Summed across a topic's entries by UIResourceInfo.getPraiseNum, so a change here changes
     * that total.
     */
    private int praiseNum;
    /**
     * A String, not a boolean; assembly never sets it, so it holds only what setDel last stored,
     * or null.
     */
    private String del;
    /**
     * Like del, it is never read from the map; only setImageUUID fills it.
     */
    private String imageUUID;
    /**
     * imageWidth and imageHeight are plain ints with no unit fixed here; assembly stores whatever
     * formatInt returns for them.
     */
    private int imageWidth;
    private int imageHeight;
    private String imageSourceUrl;
    private String imageNormalUrl;
    private String imageHDUrl;
    private String thumb320Url;
    private String thumb160Url;
    private String videoUrl;
    /**
     * Filled from the map key userName, with a capital N, not from a key matching this field's
     * name.
     */
    private String username;
    private String userAvatar;

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getTopicUUID() {
        return topicUUID;
    }

    public void setTopicUUID(String topicUUID) {
        this.topicUUID = topicUUID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getImageUUID() {
        return imageUUID;
    }

    public void setImageUUID(String imageUUID) {
        this.imageUUID = imageUUID;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getImageSourceUrl() {
        return imageSourceUrl;
    }

    public void setImageSourceUrl(String imageSourceUrl) {
        this.imageSourceUrl = imageSourceUrl;
    }

    public String getImageNormalUrl() {
        return imageNormalUrl;
    }

    public void setImageNormalUrl(String imageNormalUrl) {
        this.imageNormalUrl = imageNormalUrl;
    }

    public String getImageHDUrl() {
        return imageHDUrl;
    }

    public void setImageHDUrl(String imageHDUrl) {
        this.imageHDUrl = imageHDUrl;
    }

    public String getThumb320Url() {
        return thumb320Url;
    }

    public void setThumb320Url(String thumb320Url) {
        this.thumb320Url = thumb320Url;
    }

    public String getThumb160Url() {
        return thumb160Url;
    }

    public void setThumb160Url(String thumb160Url) {
        this.thumb160Url = thumb160Url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    @Override
    public void assembly(Map map) {
        // A null map leaves every field as it was, and keys missing from a non-null map are still
        // passed to DataFormatUtil rather than skipped.
        if (map != null) {
            // The uuid goes through setUUID because that field is private to BaseDomain.
            setUUID(DataFormatUtil.formatString(map.get("uuid")));
            userUUID = DataFormatUtil.formatString(map.get("userUUID"));
            topicUUID = DataFormatUtil.formatString(map.get("topicUUID"));
            desc = DataFormatUtil.formatString(map.get("desc"));
            type = DataFormatUtil.formatString(map.get("type"));
            // createAt is converted as a long and praiseNum as an int; the units of createAt are
            // not set by this code.
            createAt = DataFormatUtil.formatLong(map.get("createAt"));
            praiseNum = DataFormatUtil.formatInt(map.get("praiseNum"));

            imageWidth = DataFormatUtil.formatInt(map.get("imageWidth"));
            imageHeight = DataFormatUtil.formatInt(map.get("imageHeight"));
            imageSourceUrl = DataFormatUtil.formatString(map.get("imageSourceUrl"));
            imageNormalUrl = DataFormatUtil.formatString(map.get("imageNormalUrl"));
            imageHDUrl = DataFormatUtil.formatString(map.get("imageHDUrl"));
            thumb320Url = DataFormatUtil.formatString(map.get("thumb320Url"));
            thumb160Url = DataFormatUtil.formatString(map.get("thumb160Url"));
            videoUrl = DataFormatUtil.formatString(map.get("videoUrl"));
            // The key here differs in case from the field name, so a map written back from these
            // field names would not round-trip.
            username = DataFormatUtil.formatString(map.get("userName"));
            userAvatar = DataFormatUtil.formatString(map.get("userAvatar"));
        }
    }
}
