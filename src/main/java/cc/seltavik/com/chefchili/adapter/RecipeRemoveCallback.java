package cc.seltavik.com.chefchili.adapter;

import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.callback.SimpleCallback;

/**
 * On confirm it locks both vote icons and applies the vote for the review at the stored position.
 * Cancelling re-enables the icons.
 */
class RecipeRemoveCallback implements SimpleCallback {
    final RecipeMediaAdapter adapter;

    final RecipeMediaAdapter.MediaViewHolder holder;

    final int position;

    RecipeRemoveCallback(RecipeMediaAdapter recipeMediaAdapter, RecipeMediaAdapter.MediaViewHolder mediaViewHolder, int position) {
        this.adapter = recipeMediaAdapter;
        this.holder = mediaViewHolder;
        this.position = position;
    }

    @Override
    public void onStart() {
        // Both icons are disabled before voting so a second vote cannot start meanwhile.
        this.holder.downVoteIcon.setEnabled(false);
        this.holder.upVoteIcon.setEnabled(false);
        this.adapter.applyVote(this.position, this.holder, ((Review) this.adapter.items.get(this.position)).getUserVote());
    }

    @Override
    public void onFinish() {
        this.holder.downVoteIcon.setEnabled(true);
        this.holder.upVoteIcon.setEnabled(true);
    }
}
