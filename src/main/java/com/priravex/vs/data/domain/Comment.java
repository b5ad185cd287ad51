/*
 * Holds one comment on a topic. assembly fills it from a map whose keys match the field names,
 * passing each value through DataFormatUtil. isReply decides from toUUID whether the comment
 * answers a particular user. Only fromName, fromAvatar, content and createAt have setters; the ids
 * and recipient can be set only through assembly.
 */
package com.priravex.vs.data.domain;

import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.DataFormatUtil;

import java.util.Map;

/**
 * One comment on a topic, filled from a queryComment row by assembly; a reply names its recipient.
 */
public class Comment extends BaseDomain {
    private String topicUUID;
    private String fromUUID;
    private String fromName;
    private String fromAvatar;
    private String toUUID;
    private String toName;
    private String content;
    private long createAt;

    public String getTopicUUID() {
        return topicUUID;
    }

    public String getFromUUID() {
        return fromUUID;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getToUUID() {
        return toUUID;
    }

    public String getToName() {
        return toName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    /** True when the comment has a recipient (toUUID neither empty nor the "null" of a missing value). */
    public boolean isReply() {
        // For example, a toUUID of null, "" or "null" gives false, so the comment counts as a
        // plain comment rather than a reply.
        return !AppHelper.isEmpty(toUUID);
    }

    @Override
    public void assembly(Map map) {
        // A null map changes nothing; the comment keeps whatever values it had.
        if (map != null) {
            // The comment's own id goes through the inherited setUUID; the other fields are
            // written directly.
            setUUID(DataFormatUtil.formatString(map.get("uuid")));
            topicUUID = DataFormatUtil.formatString(map.get("topicUUID"));
            fromUUID = DataFormatUtil.formatString(map.get("fromUUID"));
            fromName = DataFormatUtil.formatString(map.get("fromName"));
            fromAvatar = DataFormatUtil.formatString(map.get("fromAvatar"));
            toUUID = DataFormatUtil.formatString(map.get("toUUID"));
            toName = DataFormatUtil.formatString(map.get("toName"));
            content = DataFormatUtil.formatString(map.get("content"));
            createAt = DataFormatUtil.formatLong(map.get("createAt"));
        }
    }
}
