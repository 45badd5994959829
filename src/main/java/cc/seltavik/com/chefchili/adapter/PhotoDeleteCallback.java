/*
 * Handles the result of deleting one photo or video for a RecipeMediaAdapter, keeping the progress
 * dialog, relative file path and item index it needs. Success closes the dialog, removes the file
 * and tells a RecipePhotoVideoActivity host which item went; failure closes the dialog and shows a
 * toast.
 */
package cc.seltavik.com.chefchili.adapter;

import android.app.ProgressDialog;

import cc.seltavik.com.chefchili.activity.RecipePhotoVideoActivity;
import cc.seltavik.com.chefchili.callback.ErrorCallback;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.seltavik.cc.pizzaRecipes.R;

class PhotoDeleteCallback implements ErrorCallback {
    final RecipeMediaAdapter owner;

    final ProgressDialog dialog;

    final String filePath;

    final int index;

    PhotoDeleteCallback(RecipeMediaAdapter owner, ProgressDialog progressDialog, String path, int index) {
        this.owner = owner;
        this.dialog = progressDialog;
        this.filePath = path;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        // With a null adapter context both callbacks do nothing, and the dialog stays open.
        if (this.owner.context != null) {
            this.dialog.dismiss();
            // The stored path is relative; the adapter's prefix is joined to it to give the full
            // location.
            this.owner.deleteFromStorage(owner.mediaPathPrefix + filePath);
            if (this.owner.context instanceof RecipePhotoVideoActivity) {
                ((RecipePhotoVideoActivity) this.owner.context).onMediaDeleted(this.owner.isPhoto, this.index);
            }
        }
    }

    @Override
    public void onError(Exception exception) {
        if (this.owner.context != null) {
            this.dialog.dismiss();
            ChefChiliUtils.showCenteredToast(R.string.delete_photo_video_failed_text, this.owner.context);
        }
    }
}
