/*
 * Topic-level view data that groups a list of Fight entries with the topic's uuid, comment count
 * and timestamps. assembly reads a response map whose fights value is a fastjson JSONArray of
 * maps, and builds one Fight per element. getPraiseNum is not stored but summed from those entries
 * on each call.
 */
package com.priravex.vs.data.dto;

import com.alibaba.fastjson.JSONArray;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.util.DataFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UIResourceInfo extends BaseDTO {
    /**
     * Stays null until assembly sees a fights value or setFights is called.
     */
    private List<Fight> fights;
    private String topicUUID;
    private long commentCount;
    private long updateAt;
    private long createAt;


    public List<Fight> getFights() {
        return fights;
    }

    public void setFights(List<Fight> fights) {
        this.fights = fights;
    }

    public String getTopicUUID() {
        return topicUUID;
    }

    public void setTopicUUID(String topicUUID) {
        this.topicUUID = topicUUID;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    /**
     * Recomputed on every call; a null list gives 0, and entries with 3 and 5 praises give 8.
     */
    public int getPraiseNum() {
        int praiseNum = 0;
        if (fights != null) {
            for (Fight fight : fights) {
                praiseNum += fight.getPraiseNum();
            }
        }
        return praiseNum;
    }

    public void assembly(Map map) {
        if (map != null) {
            Object fightsObj = map.get("fights");
            // If the map has no fights entry, any earlier list is kept rather than cleared.
            if (fightsObj != null) {
                // The cast requires the value to be a fastjson JSONArray and each element a Map,
                // or a ClassCastException is thrown.
                JSONArray fightArray = (JSONArray) fightsObj;
                Fight fight = null;
                // A new list replaces any earlier one, so calling assembly twice does not append.
                fights = new ArrayList<Fight>();
                for (Object obj : fightArray) {
                    fight = new Fight();
                    fight.assembly((Map) obj);
                    fights.add(fight);
                }
            }

            topicUUID = DataFormatUtil.formatString(map.get("topicUUID"));
            commentCount = DataFormatUtil.formatLong(map.get("commentCount"));
            updateAt = DataFormatUtil.formatLong(map.get("updateAt"));
            createAt = DataFormatUtil.formatLong(map.get("createAt"));
        }
    }
}
