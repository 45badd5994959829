package cc.seltavik.com.chefchili.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's vote on another user's review: the recipe, the review's author (userId), the
 * review's timestamp and the vote (likeStatus: 1 up, -1 down). Kept in the local database and in
 * user_collection/<uid>/review_relation_history.
 */
public class RecipeDraft {
    private int entityId;
    private String userId;
    private int likeStatus;
    private long timeStamp;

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

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The review_relation_history document, with the field names its readers use.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("user_id", userId);
        map.put("like_status", likeStatus);
        map.put("time_stamp", timeStamp);
        return map;
    }
}
