package cc.seltavik.com.chefchili.dto;

/**
 * The signed-in user's vote on another user's review: the recipe, the review's author (userId), the
 * review's timestamp and the vote (likeStatus: 1 up, -1 down). Kept in the local database and in
 * user_collection/<uid>/review_relation_history, with the same fields as a media vote.
 */
public class ReviewRelation extends LocalMediaRecord {
}
