/*
 * Single-method callback that receives a yes-or-no answer from an asynchronous check.
 */
package cc.seltavik.com.chefchili.callback;

/**
 * Answer of ChefChiliUtils.checkFavourite: whether the user's entry already exists.
 */
public interface ReviewSaveCallback {

    public void onResult(boolean hasFavourite);
}
