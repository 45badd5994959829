/*
 * Holds one user's review of a recipe, with the user's identity and votes; when the object stands
 * for a photo or video, it also holds that media entry as JSON text. Fields are filled through
 * setters, then toReviewMap and toUserListMap build the two Firestore documents. Both documents
 * take their user fields from putUserFields, so they always agree on those values. documentId,
 * syncTime, userVote, favourite, userPhoto, userVideo and mediaTimestamp go into neither map and
 * exist only on the object.
 */
package cc.seltavik.com.chefchili.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's review of a recipe (rating, text, votes), as stored in the user's review_collection and
 * in the recipe's user_list; in the photo and video lists, one photo or video entry of that user.
 */
public class Review {
    /** The recipe's id. */
    private int entityId;
    /**
     * The recipe's name is written to the review document only, not to the user_list entry.
     */
    private String entityName;
    /** The recipe's image name. */
    private String entityImage;
    /** Kind of the reviewed entity, "recipe". */
    private String termType;
    private String userId;
    /**
     * Key of the user's entry under the recipe (the document id of its user_list entry); it stays
     * when the user id changes. Media votes and relations are keyed by it.
     */
    private String baseUserId;
    /** Id of the review document (the user id). */
    private String documentId;
    /**
     * userName and userImageUrl are copied into both documents, so a changed name or picture has
     * to be written to both.
     */
    private String userName;
    private String userImageUrl;
    /** 1 for a guest user. */
    private int anonymous;
    /** The stars given, 0 for none. */
    private float rating;
    private String reviewText;
    /** When the review was written, in epoch milliseconds. */
    private long timeStamp;
    /** When the review was first written. */
    private long baseTimeStamp;
    /** When the review was last saved to Firestore; 0 means a change waits to be synced. */
    private long syncTime;
    /** Other users' up votes on the review. */
    private int voteUp;
    /** Other users' down votes on the review. */
    private int voteDown;
    /** The signed-in user's vote on this review or media: 1 up, -1 down, 0 none. */
    private int userVote;
    /**
     * appId and appName are written as given to both documents.
     */
    private String appId;
    private String appName;
    /** Local table the review belongs to. */
    private String tableName;
    /** Whether the recipe is a favourite. */
    private boolean favourite;
    /** One photo entry as MediaJsonUtil JSON (url, mediaTimestamp, appLang, upVote, downVote). */
    private String userPhoto;
    /** One video entry as MediaJsonUtil JSON. */
    private String userVideo;
    /**
     * Timestamp of the photo or video entry. With baseUserId it names the media's relation
     * documents.
     */
    private long mediaTimestamp;

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityImage() {
        return entityImage;
    }

    public void setEntityImage(String entityImage) {
        this.entityImage = entityImage;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getBaseTimeStamp() {
        return baseTimeStamp;
    }

    public void setBaseTimeStamp(long baseTimeStamp) {
        this.baseTimeStamp = baseTimeStamp;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public int getVoteUp() {
        return voteUp;
    }

    public void setVoteUp(int voteUp) {
        this.voteUp = voteUp;
    }

    public int getVoteDown() {
        return voteDown;
    }

    public void setVoteDown(int voteDown) {
        this.voteDown = voteDown;
    }

    public int getUserVote() {
        return userVote;
    }

    public void setUserVote(int userVote) {
        this.userVote = userVote;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserVideo() {
        return userVideo;
    }

    public void setUserVideo(String userVideo) {
        this.userVideo = userVideo;
    }

    public long getMediaTimestamp() {
        return mediaTimestamp;
    }

    public void setMediaTimestamp(long mediaTimestamp) {
        this.mediaTimestamp = mediaTimestamp;
    }

    /**
     * The document in user_collection/<uid>/review_collection, with the field names its readers
     * use.
     */
    public Map<String, Object> toReviewMap() {
        // Each call builds a fresh map, so changing the returned map does not touch this Review.
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("entity_name", entityName);
        map.put("entity_image", entityImage);
        // termType is stored under entity_type, not term_type.
        map.put("entity_type", termType);
        // tableName appears only in this document, not in the user_list entry.
        map.put("table_name", tableName);
        // The shared user keys never clash with the entity keys above, so nothing put earlier is
        // overwritten.
        putUserFields(map);
        return map;
    }

    /**
     * The entry in entity_collection/recipe_<id>/user_list/<uid>, with the field names its readers
     * use.
     */
    public Map<String, Object> toUserListMap() {
        Map<String, Object> map = new HashMap<>();
        // The user_list entry repeats entity_id but leaves out the recipe's name, image, type and
        // table.
        map.put("entity_id", entityId);
        putUserFields(map);
        return map;
    }

    /**
     * Writes the thirteen fields both documents share; a shared field added here reaches both maps
     * at once.
     */
    private void putUserFields(Map<String, Object> map) {
        map.put("user_id", userId);
        map.put("base_user_id", baseUserId);
        map.put("user_name", userName);
        map.put("user_image_url", userImageUrl);
        // anonymous goes out as an int under is_anonymous (for example, 1 for a guest), not as a
        // boolean.
        map.put("is_anonymous", anonymous);
        // rating is a float, so three stars are written as 3.0 under user_rate.
        map.put("user_rate", rating);
        map.put("user_review", reviewText);
        map.put("time_stamp", timeStamp);
        // time_stamp and base_time_stamp are separate keys. A caller that keeps baseTimeStamp
        // unchanged on an edit therefore preserves the first time while time_stamp moves on.
        map.put("base_time_stamp", baseTimeStamp);
        // Only the totals of other users' votes are written; the signed-in user's own userVote is
        // part of neither map.
        map.put("user_review_vote_up", voteUp);
        map.put("user_review_vote_down", voteDown);
        map.put("app_id", appId);
        map.put("app_name", appName);
    }
}
