/*
 * Carries the up and down vote totals of one photo or video and flattens them into a map. userId
 * and timeStamp must be set to the same values that build the document id <userId>_<timeStamp>,
 * while entityId names the recipe.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * The vote counts of one photo or video, written to the recipe's media_relation_count collection
 * under <userId>_<timeStamp>.
 */
public class MediaRelationCount {
    private int entityId;
    private String userId;
    private long timeStamp;
    private int likeCount;
    private int dislikeCount;

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    /**
     * The media_relation_count document.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("user_id", userId);
        map.put("time_stamp", timeStamp);
        // The counts are plain ints set by the caller, and nothing here adds to or checks them. A
        // caller that keeps running totals must read them, change them and set them back itself.
        map.put("like_count", likeCount);
        map.put("dislike_count", dislikeCount);
        return map;
    }
}
