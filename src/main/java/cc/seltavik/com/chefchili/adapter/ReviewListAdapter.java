/*
 * RecyclerView adapter that shows a list of Review items and lets the user vote on each one.
 * onBindViewHolder fills a row from its Review and wires both badges. A tap records the badge in
 * holder.tappedVote and starts the shrink animation. applyVote then works out the new vote and the
 * new counts, writes them through ChefChiliUtils.saveRecipeRelation, and updates the item, the
 * badges and the local database only when that write succeeds. The context stored in
 * onCreateViewHolder is shared by binding and voting.
 */
package cc.seltavik.com.chefchili.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.ErrorCallback;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.dto.ReviewRelation;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.seltavik.cc.pizzaRecipes.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Other users' reviews of a recipe (RecipeReviewsActivity), each with an up and a down vote badge.
 * A tap on a badge runs the vote through ChefChiliUtils.shrinkView and VoteLockCallback.
 */
public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder> {
    /**
     * Package-private, so other classes of this package can read the list.
     */
    ArrayList<Review> items;
    /**
     * Taken from the parent in onCreateViewHolder. Binding and voting use it, and RecyclerView
     * always creates a holder before binding it.
     */
    private Context context;
    /**
     * One formatter for the whole adapter. Locale.ENGLISH keeps the digits the same whatever app
     * language is set.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

    public ReviewListAdapter(ArrayList<Review> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.one_item_review, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        Review review = items.get(position);
        // Only the value 1 shows the guest text. Any other value shows the stored user name.
        if (review.getAnonymous() == 1)
            holder.userName.setText(context.getString(R.string.sign_in_guest_text));
        else
            holder.userName.setText(review.getUserName());
        // The default drawable is set when there is no image URL, so a recycled row does not keep
        // the previous user's picture.
        if (ChefChiliUtils.isNotEmptyString(review.getUserImageUrl()))
            AppHelper.loadImage(context, review.getUserImageUrl(), holder.userImage, R.drawable.user, true);
        else
            holder.userImage.setImageResource(R.drawable.user);
        // Timestamp(long) reads the value as milliseconds since the epoch.
        holder.reviewDate.setText(dateFormat.format(new Timestamp(review.getTimeStamp())));
        holder.ratingBar.setRating(review.getRating());
        holder.message.setText(review.getReviewText());
        // The message view is hidden when the text is empty, so no blank gap is left in the row.
        holder.message.setVisibility(ChefChiliUtils.isNotEmptyString(review.getReviewText()) ? View.VISIBLE : View.GONE);
        holder.upVoteCount.setText(String.valueOf(review.getVoteUp()));
        holder.downVoteCount.setText(String.valueOf(review.getVoteDown()));
        updateVoteIcons(holder, review.getUserVote());

        // The listeners are set again on every bind, so they capture this holder. A tap does
        // nothing while checkNetworkConnected returns false.
        holder.upVoteBadge.setOnClickListener(view -> {
            if (ChefChiliUtils.checkNetworkConnected(context, true, null)) {
                // Set before the animation starts, because applyVote reads it from the holder to
                // know which badge was tapped.
                holder.tappedVote = 1;
                // The position is read at tap time, not at bind time, so it follows rows that have
                // moved since binding.
                ChefChiliUtils.shrinkView(view, new VoteLockCallback(this, holder, holder.getAdapterPosition()));
            }
        });
        holder.downVoteBadge.setOnClickListener(view -> {
            if (ChefChiliUtils.checkNetworkConnected(context, true, null)) {
                holder.tappedVote = -1;
                ChefChiliUtils.shrinkView(view, new VoteLockCallback(this, holder, holder.getAdapterPosition()));
            }
        });
    }

    /**
     * Applies the tapped badge (holder.tappedVote) to the old vote. Up: -1 to 1 (up+1, down-1),
     * 0 to 1 (up+1), 1 to 0 (up-1). Down: 0 to -1 (down+1), -1 to 0 (down-1), 1 to -1 (up-1,
     * down+1). The counts go to the review document and its user_list entry, the new vote to the
     * review relation history; the badges, the item and the local review relation change when
     * that write succeeds.
     */
    void applyVote(final int position, ReviewViewHolder holder, int oldVote) {
        final Review review = items.get(position);
        // The counts start from the item's current values. The item itself changes only in
        // onSuccess.
        boolean isUpVote = holder.tappedVote == 1;
        int upVoteCount = review.getVoteUp();
        int downVoteCount = review.getVoteDown();
        int newVote;
        boolean bothChanged = false;
        // Example for an up tap: old vote 0 gives new vote 1 and up +1. Old vote 1 gives new vote
        // 0 and up -1. Old vote -1 gives new vote 1, up +1 and down -1, with bothChanged true.
        if (isUpVote) {
            newVote = oldVote == 1 ? 0 : 1;
            upVoteCount += oldVote == 1 ? -1 : 1;
            if (oldVote == -1) {
                downVoteCount--;
                bothChanged = true;
            }
        } else {
            newVote = oldVote == -1 ? 0 : -1;
            downVoteCount += oldVote == -1 ? -1 : 1;
            if (oldVote == 1) {
                upVoteCount--;
                bothChanged = true;
            }
        }
        // Final copies are needed because the anonymous ErrorCallback below captures them.
        final int finalUpVoteCount = upVoteCount;
        final int finalDownVoteCount = downVoteCount;
        final int finalNewVote = newVote;
        String upField = "user_review_vote_up";
        String downField = "user_review_vote_down";
        // Example: counts up 5, down 2, old vote -1, up tapped. This passes user_review_vote_up
        // "6" first, user_review_vote_down "1" second, bothChanged true and new vote 1. The tapped
        // field and its count always come first.
        ChefChiliUtils.saveRecipeRelation(review.getEntityId(), review.getUserId(), review.getBaseUserId(),
                review.getBaseTimeStamp(),
                isUpVote ? upField : downField, String.valueOf(isUpVote ? upVoteCount : downVoteCount),
                isUpVote ? downField : upField, String.valueOf(isUpVote ? downVoteCount : upVoteCount),
                bothChanged, newVote, new ErrorCallback() {
                    @Override
                    public void onSuccess() {
                        // The item is updated first, so a later rebind of this row shows the new
                        // counts and vote.
                        review.setVoteUp(finalUpVoteCount);
                        review.setVoteDown(finalDownVoteCount);
                        review.setUserVote(finalNewVote);
                        holder.upVoteCount.setText(String.valueOf(finalUpVoteCount));
                        holder.downVoteCount.setText(String.valueOf(finalDownVoteCount));
                        updateVoteIcons(holder, finalNewVote);
                        // Kept locally too, so the vote shows when the reviews are loaded again.
                        ReviewRelation relation = new ReviewRelation();
                        relation.setEntityId(review.getEntityId());
                        // Uses the base user id and base timestamp, the same values given to
                        // saveRecipeRelation, not the review author's user id.
                        relation.setUserId(review.getBaseUserId());
                        relation.setLikeStatus(finalNewVote);
                        relation.setTimeStamp(review.getBaseTimeStamp());
                        // The database insert runs off the main thread, on a new single-thread
                        // executor for each vote.
                        Executors.newSingleThreadExecutor().execute(() ->
                                GlobalApplication.getDatabase().insertReviewRelation(relation));
                    }

                    @Override
                    public void onError(Exception error) {
                        // A failed write is only printed. The item, the counts and the icons keep
                        // their old values.
                        System.out.println("Review vote not saved: " + error);
                    }
                });
    }

    private void updateVoteIcons(ReviewViewHolder holder, int vote) {
        // Only the icon that matches the vote is shown as selected. A vote of 0 leaves both icons
        // plain.
        holder.upVoteIcon.setImageResource(vote == 1 ? R.drawable.thumb_up_selected : R.drawable.thumb_up);
        holder.downVoteIcon.setImageResource(vote == -1 ? R.drawable.thumb_down_selected : R.drawable.thumb_down);
    }

    /**
     * Both vote badges use the same child ids, so the icon and counter are looked up inside each
     * badge.
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage;
        TextView userName;
        TextView reviewDate;
        RatingBar ratingBar;
        TextView message;
        View upVoteBadge;
        ImageView upVoteIcon;
        TextView upVoteCount;
        View downVoteBadge;
        ImageView downVoteIcon;
        TextView downVoteCount;
        /** The badge tapped last: 1 up, -1 down. */
        int tappedVote;

        public ReviewViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.user_image);
            userName = view.findViewById(R.id.user_name);
            reviewDate = view.findViewById(R.id.review_date);
            ratingBar = view.findViewById(R.id.view_user_rate);
            message = view.findViewById(R.id.message);
            upVoteBadge = view.findViewById(R.id.vote_up_badge);
            // Each lookup starts from its own badge, so the two badges do not resolve to the same
            // child views.
            upVoteIcon = upVoteBadge.findViewById(R.id.badge_image);
            upVoteCount = upVoteBadge.findViewById(R.id.badge_counter);
            downVoteBadge = view.findViewById(R.id.vote_down_badge);
            downVoteIcon = downVoteBadge.findViewById(R.id.badge_image);
            downVoteCount = downVoteBadge.findViewById(R.id.badge_counter);
        }
    }
}
