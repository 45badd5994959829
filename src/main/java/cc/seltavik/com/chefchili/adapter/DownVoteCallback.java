/*
 * Animation callback that ties a down-vote tap on a RecipeMediaAdapter row to the adapter's
 * applyDownVote, keeping that row's vote icons locked while the animation runs.
 */
package cc.seltavik.com.chefchili.adapter;

import cc.seltavik.com.chefchili.callback.SimpleCallback;

/**
 * When the shrink animation starts it locks both vote icons and applies the down vote for the
 * review at the stored position. When it ends the icons are enabled again.
 */
class DownVoteCallback implements SimpleCallback {
    final RecipeMediaAdapter adapter;

    final RecipeMediaAdapter.MediaViewHolder holder;

    final int position;

    DownVoteCallback(RecipeMediaAdapter recipeMediaAdapter, RecipeMediaAdapter.MediaViewHolder mediaViewHolder, int position) {
        this.adapter = recipeMediaAdapter;
        this.holder = mediaViewHolder;
        this.position = position;
    }

    @Override
    public void onStart() {
        // Both icons are disabled before voting so a second vote cannot start meanwhile.
        this.holder.downVoteIcon.setEnabled(false);
        this.holder.upVoteIcon.setEnabled(false);
        // The old vote is read from the item when the animation starts, not when the callback is
        // built, so a vote applied in between is taken into account. The position is fixed at
        // construction.
        this.adapter.applyDownVote(this.position, this.holder, this.adapter.items.get(this.position).getUserVote());
    }

    @Override
    public void onFinish() {
        this.holder.downVoteIcon.setEnabled(true);
        this.holder.upVoteIcon.setEnabled(true);
    }
}
