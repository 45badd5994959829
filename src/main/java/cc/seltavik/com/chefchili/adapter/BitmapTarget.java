package cc.seltavik.com.chefchili.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cc.seltavik.com.chefchili.activity.RecipePhotoVideoActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives a video frame. thumbnailView is the play button passed in by loadVideo, and imageView
 * shows the frame.
 */
class BitmapTarget extends CustomTarget<Bitmap> {

    final RecipeMediaAdapter adapter;
    final ProgressBar progressBar;
    final ImageView thumbnailView;
    final ImageView imageView;
    final Uri uri;
    final String mediaUrl;

    BitmapTarget(RecipeMediaAdapter adapter, ProgressBar progressBar, ImageView thumbnailView, ImageView imageView, Uri uri, String mediaUrl) {
        super();
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.thumbnailView = thumbnailView;
        this.imageView = imageView;
        this.uri = uri;
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The load can finish after the adapter, context or bound video changed, so the frame is
        // applied only to a video adapter that still has a context and a view that still shows
        // this video.
        if(adapter.context == null || adapter.isPhoto || !mediaUrl.equals(imageView.getTag()))
            return;
        progressBar.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        adapter.setVideoPlayClick(thumbnailView, uri);
        // The frame and uri are cached together so the next bind skips the network.
        if (!adapter.isPhoto && adapter.context instanceof RecipePhotoVideoActivity)
            ((RecipePhotoVideoActivity)adapter.context).cacheVideo(mediaUrl, bitmap, uri);
    }
}
