/*
 * Locks both vote badges of a review row while a vote is applied: onStart disables them, reads the
 * review's current vote from the adapter's list at position and passes it to adapter.applyVote,
 * and onFinish re-enables them.
 */
package cc.seltavik.com.chefchili.adapter;

import cc.seltavik.com.chefchili.callback.SimpleCallback;

class VoteLockCallback implements SimpleCallback {
    final ReviewListAdapter adapter;
    final ReviewListAdapter.ReviewViewHolder holder;
    final int position;

    VoteLockCallback(ReviewListAdapter adapter, ReviewListAdapter.ReviewViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onStart() {
        holder.downVoteBadge.setEnabled(false);
        holder.upVoteBadge.setEnabled(false);
        final int oldVote = adapter.items.get(position).getUserVote();
        adapter.applyVote(position, holder, oldVote);
    }

    @Override
    public void onFinish() {
        holder.downVoteBadge.setEnabled(true);
        holder.upVoteBadge.setEnabled(true);
    }
}
