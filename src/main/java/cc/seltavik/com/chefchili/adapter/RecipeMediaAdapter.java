/*
 * Binds a RecyclerView of recipe reviews to either their photo or their video entry, chosen once
 * by isPhoto, which also picks the JSON field, the storage folder and the loader. Each entry's
 * JSON is parsed into a map on every bind and vote, and vote results are written back into that
 * JSON so later reads see them. Media comes from the hosting RecipePhotoVideoActivity's caches
 * when present, else from Firebase Storage. The image view's tag holds the current URL so late
 * results for a recycled holder are dropped. Deleting rewrites the user's remaining entries in a
 * background task.
 */
package cc.seltavik.com.chefchili.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.RecipePhotoVideoActivity;
import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.ErrorCallback;
import cc.seltavik.com.chefchili.dto.LocalMediaRecord;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.dto.MediaJsonUtil;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.seltavik.cc.pizzaRecipes.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class RecipeMediaAdapter extends RecyclerView.Adapter{
	/**
	 * Must be an Activity, since the bind casts it to compute the row height; load callbacks check
	 * it for null before touching views.
	 */
	Context context;
	ArrayList<Review> items;
	private int columns;
	/**
	 * Fixed for the adapter's life; selects userPhoto or userVideo in every Review, the storage
	 * folder, and the column rewritten on delete.
	 */
	boolean isPhoto;
	private FirebaseStorage storage;
	private String currentUserId;
	/**
	 * Formats epoch-millisecond timestamps in the device's default time zone, with the locale
	 * fixed to English.
	 */
	private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm",
			Locale.ENGLISH);
	/**
	 * Storage folder for this media kind, prepended to each entry's url before downloading it.
	 */
	String mediaPathPrefix;

	public RecipeMediaAdapter(Context context, ArrayList<Review> items, boolean isPhoto, int columns) {
		this.context = context;
		this.items = items;
		this.columns = columns;
		this.isPhoto = isPhoto;
		storage = FirebaseStorage.getInstance();
		// Read once, so ownership checks in binds and deletes use the user signed in when the
		// adapter was created.
		currentUserId = ChefChiliUtils.getCurrentUserId();
		mediaPathPrefix = RecipePhotoVideoActivity.getStorageFolderPath(isPhoto);
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@SuppressWarnings("unchecked") @Override
	public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, final int position) {
		// Every holder comes from onCreateViewHolder, which only creates MediaViewHolder, so the
		// cast always holds.
		bindMediaItem((MediaViewHolder) itemViewHolder, position);
	}
	
	@Override
	public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.one_item_recipe_photo_video, parent, false);
		return new MediaViewHolder(view);
	}

	/**
	 * Holders are recycled, so each visibility, enabled flag and listener is set on both branches
	 * rather than only where it differs from the layout default.
	 */
	public void bindMediaItem(final MediaViewHolder holder, final int position) {
		if(items.get(position).getAnonymous()==1) 
			holder.userName.setText(context.getString(R.string.sign_in_guest_text));
		else 
			holder.userName.setText(items.get(position).getUserName());
		final String profileImage = items.get(position).getUserImageUrl();
		if(profileImage==null || profileImage.trim().equalsIgnoreCase(""))
			holder.userImage.setVisibility(View.GONE);
		else {
			holder.userImage.setVisibility(View.VISIBLE);
			AppHelper.loadImage(context, profileImage, holder.userImage, R.drawable.user, true);
		}  
		
		// Parsed fresh from the review's JSON; the bind reads the 'url', 'mediaTimestamp',
		// 'upVote' and 'downVote' keys, plus 'appLang' for videos.
		final Map<String, Object> valueMap =  MediaJsonUtil.toMap(isPhoto ?
				items.get(position).getUserPhoto() : items.get(position).getUserVideo());
		
		if(isPhoto) {
			holder.videoPlayButton.setVisibility(View.GONE);
			loadPhoto(holder.mediaImage, valueMap.get("url").toString(), holder.progressBar);
		} else
			loadVideo(holder.mediaImage, valueMap.get("url").toString(), holder.progressBar, 
					holder.videoPlayButton);

		// The timestamp is epoch milliseconds as text, e.g. '0' shows as 1970/01/01 00:00 where
		// the default zone is UTC; text that does not parse hides the field instead of failing the
		// bind.
		String mediaTimeStr=valueMap.get("mediaTimestamp").toString();
		if( mediaTimeStr==null || mediaTimeStr.equalsIgnoreCase("")) {
			holder.mediaTime.setVisibility(View.GONE);
		}else {
			java.sql.Timestamp
					timestamp = null;
			try {
				timestamp = new java.sql.Timestamp(Long.parseLong(mediaTimeStr));
				holder.mediaTime.setText(simpleDateFormat.format(timestamp));
				holder.mediaTime.setVisibility(View.VISIBLE);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				holder.mediaTime.setVisibility(View.GONE);
			}
		}
		
		if(isPhoto)
			holder.mediaLang.setVisibility(View.GONE);
		else {
			// The language label shows only for videos whose appLang is non-empty.
			if(ChefChiliUtils.isNotEmptyString(valueMap.get("appLang").toString())) {
				holder.mediaLang.setText(valueMap.get("appLang").toString());
				holder.mediaLang.setVisibility(View.VISIBLE);
			} else
				holder.mediaLang.setVisibility(View.GONE);
		}
		
		//Delete only for current user
		if(currentUserId.equalsIgnoreCase(items.get(position).getUserId()) ) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.upVoteBadge.setVisibility(View.GONE);
			holder.downVoteBadge.setVisibility(View.GONE);
			holder.upVoteIcon.setEnabled(false);
			holder.downVoteIcon.setEnabled(false);
		}
		else {
			holder.deleteButton.setVisibility(View.GONE);
			holder.upVoteBadge.setVisibility(View.VISIBLE);
			holder.downVoteBadge.setVisibility(View.VISIBLE);
			holder.upVoteIcon.setEnabled(true);
			holder.downVoteIcon.setEnabled(true);
		}
		// The listener is set for every row but the button is visible only on the user's own
		// entries, where the vote icons are disabled in turn.
		holder.deleteButton.setOnClickListener(view -> confirmDelete(position, valueMap));

		// String.valueOf turns a missing count into the text 'null' rather than throwing.
		try {
			holder.upVoteCount.setText(String.valueOf(valueMap.get("upVote")));
			holder.downVoteCount.setText(String.valueOf(valueMap.get("downVote")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Icons follow the review's own vote: 1 up, -1 down, 0 neither.
		updateVoteIcons(holder, items.get(position).getUserVote());
		// Votes go out only when a network is connected; the vote work is handed, with this row's
		// holder and position, to the callback given to ChefChiliUtils.shrinkView along with the
		// tapped view.
		holder.upVoteIcon.setOnClickListener(view -> {
			if(ChefChiliUtils.checkNetworkConnected(context, true , null))
				ChefChiliUtils.shrinkView(view, new UpVoteCallback(this, holder, position));
		});
		
		holder.downVoteIcon.setOnClickListener(view -> {
			if(ChefChiliUtils.checkNetworkConnected(context, true , null))
				ChefChiliUtils.shrinkView(view, new DownVoteCallback(this, holder, position));
		});
		
		// Row height is set to the wide layout width for the column count, so each cell is as tall
		// as that width.
		final int imageWidth = ChefChiliUtils.getWideLayoutWidth((Activity)context, columns);
		TableRow.LayoutParams p=new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);
		
		holder.itemView.setLayoutParams(p);
	}

	/**
	 * Both vote badges share one layout, so the icon and counter are looked up inside each badge
	 * rather than in the whole row.
	 */
	public class MediaViewHolder extends RecyclerView.ViewHolder {
		private ImageView mediaImage;
		private TextView userName;
		private ImageView userImage;
		private ProgressBar progressBar;
		private ImageView videoPlayButton;
		private ImageView deleteButton;
		private TextView mediaTime;
		private TextView mediaLang;
		View upVoteBadge;
		ImageView upVoteIcon;
		TextView upVoteCount;
		View downVoteBadge;
		ImageView downVoteIcon;
		TextView downVoteCount;

		public MediaViewHolder(View view) {
			super(view);
			mediaImage = (ImageView) view.findViewById(R.id.image);
			userName = (TextView) view.findViewById(R.id.user_name);
			userImage = (ImageView) view.findViewById(R.id.user_image);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			videoPlayButton = (ImageView) view.findViewById(R.id.video_play);
			deleteButton = (ImageView) view.findViewById(R.id.delete_item);
			mediaTime = (TextView) view.findViewById(R.id.media_time);
			mediaLang = (TextView) view.findViewById(R.id.media_lang);
			upVoteBadge = view.findViewById(R.id.vote_up_badge);
			upVoteIcon = (ImageView) upVoteBadge.findViewById(R.id.badge_image);
			upVoteCount = (TextView) upVoteBadge.findViewById(R.id.badge_counter);
			downVoteBadge = view.findViewById(R.id.vote_down_badge);
			downVoteIcon = (ImageView) downVoteBadge.findViewById(R.id.badge_image);
			downVoteCount = (TextView) downVoteBadge.findViewById(R.id.badge_counter);
		}
	}

	/**
	 * Re-reads the count from the review's JSON each time, so it reflects any earlier
	 * storeVoteCounts; a stored value that is not an integer throws NumberFormatException.
	 */
	private int getVoteCount(int position, boolean isPhoto, boolean isUpVote) {
		return Integer.parseInt((MediaJsonUtil.toMap(isPhoto ?
				items.get(position).getUserPhoto() : items.get(position).getUserVideo())).get(isUpVote ? "upVote" : "downVote").toString());
	}

	/**
	 * Computes the counts after a down-vote tap from the previous vote and saves them remotely;
	 * views, JSON, activity and local DB change only on success. From up=5, down=2: old 0 gives
	 * down 3, vote -1; old -1 undoes to down 1, vote 0; old 1 gives up 4, down 3, vote -1. Any
	 * other old value keeps the counts and sets vote 0.
	 */
	void applyDownVote(final int position, MediaViewHolder holder, int oldVote) {
		int upVoteCount = getVoteCount(position, isPhoto, true);
		int downVoteCount = getVoteCount(position, isPhoto, false);
		boolean changeUpVoteCount = false;
		int newVote = 0;

		switch(oldVote) {
			case 0: {
				downVoteCount++;
				newVote = -1;
				break;
			}
			case -1: {
				downVoteCount--;
				newVote = 0;
				break;
			}
			case 1: {
				upVoteCount--;
				downVoteCount++;
				newVote = -1;
				changeUpVoteCount = true;
				break;
			}
		}
		// The saved relation is keyed by the base user id, falling back to the review's user id
		// when that is empty.
		String userName = items.get(position).getBaseUserId();
		if(!ChefChiliUtils.isNotEmptyString(userName))
			userName = items.get(position).getUserId();

		// Copies for the anonymous callback, which needs effectively final values.
		int finalDownVoteCount = downVoteCount;
		boolean finalChangeUpVoteCount = changeUpVoteCount;
		int finalUpVoteCount = upVoteCount;
		int finalNewVote = newVote;
		ChefChiliUtils.saveUserRecipeRelation(items.get(position).getEntityId(), userName,
				items.get(position).getMediaTimestamp(), upVoteCount, downVoteCount, newVote, new ErrorCallback() {
					@Override
					public void onSuccess() {
						holder.downVoteCount.setText(String.valueOf(finalDownVoteCount));
						if(finalChangeUpVoteCount)
							holder.upVoteCount.setText(String.valueOf(finalUpVoteCount));
						// Writing back to the JSON makes the next tap start from these counts
						// rather than the ones shown at bind time.
						storeVoteCounts(position, isPhoto, finalUpVoteCount, finalDownVoteCount);
						items.get(position).setUserVote(finalNewVote);
						updateVoteIcons(holder, finalNewVote);
						if(context instanceof RecipePhotoVideoActivity)
							((RecipePhotoVideoActivity)context).onVoteChanged(isPhoto, position, finalNewVote);
						saveMediaLocally(items.get(position), finalNewVote);
					}
					@Override
					public void onError(Exception exception) {
					}
		});

	}
	/**
	 * Mirror of applyDownVote for the up icon: from up=5, down=2, old -1 gives up 6, down 1; old 0
	 * gives up 6; old 1 undoes to up 4, vote 0. The isPhoto parameter picks the JSON field read
	 * and written here, while the activity is told of the change with the adapter's own isPhoto
	 * field.
	 */
	void applyUpVote(final int position, MediaViewHolder holder, int oldVote, boolean isPhoto) {
		int upVoteCount = getVoteCount(position, isPhoto, true);
		int downVoteCount = getVoteCount(position, isPhoto, false);
		boolean changeDownVoteCount = false;
		int newVote = 0;
		switch(oldVote) {
			case -1: {
				upVoteCount++;
				downVoteCount--;
				newVote = 1;
				changeDownVoteCount=true;
				break;
			}
			case 0: {
				upVoteCount++;
				newVote = 1;
				break;
			}
			case 1: {
				upVoteCount--;
				newVote = 0;
				break;
			}
		}
		String userName = items.get(position).getBaseUserId();
		if(!ChefChiliUtils.isNotEmptyString(userName))
			userName = items.get(position).getUserId();
		int finalUpVoteCount = upVoteCount;
		boolean finalChangeDownVoteCount = changeDownVoteCount;
		int finalDownVoteCount = downVoteCount;
		int finalNewVote = newVote;
		ChefChiliUtils.saveUserRecipeRelation(items.get(position).getEntityId(), userName,
				items.get(position).getMediaTimestamp(), upVoteCount, downVoteCount, newVote, new ErrorCallback() {
					@Override
					public void onSuccess() {
						holder.upVoteCount.setText(String.valueOf(finalUpVoteCount));
						if(finalChangeDownVoteCount)
							holder.downVoteCount.setText(String.valueOf(finalDownVoteCount));
						storeVoteCounts(position, isPhoto, finalUpVoteCount, finalDownVoteCount);
						items.get(position).setUserVote(finalNewVote);
						updateVoteIcons(holder, finalNewVote);
						saveMediaLocally(items.get(position), finalNewVote);
						if(context instanceof RecipePhotoVideoActivity)
							((RecipePhotoVideoActivity)context).onVoteChanged(RecipeMediaAdapter.this.isPhoto, position, finalNewVote);
					}

					@Override
					public void onError(Exception exception) {
						System.out.println(exception);
					}
		});
	}

	/**
	 * Asks for confirmation; on OK, and only when online, shows a progress dialog and starts
	 * MediaListTask with a callback that receives the dialog, url and position; Cancel just
	 * dismisses.
	 */
	private void confirmDelete(int position, Map<String, Object> valueMap) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		builder.setMessage(isPhoto ? R.string.photo_delete_msg : R.string.video_delete_msg);
		builder.setPositiveButton(R.string.ok_title_case, (dialogInterface, i) -> {
			if(ChefChiliUtils.checkNetworkConnected(context, true, null)) {
				ProgressDialog pd=new ProgressDialog(context);
				pd.setMessage(context.getString(isPhoto ? R.string.photo_deleting_msg : R.string.video_deleting_msg));
				pd.show();
				// The timestamp identifies the entry to drop from the list and must be numeric. It
				// is parsed on the main thread; one that does not parse ends as a failed delete.
				try {
					final long timestamp=Long.parseLong(valueMap.get("mediaTimestamp").toString());
					final String url = valueMap.get("url").toString();
					new MediaListTask(items, timestamp, new PhotoDeleteCallback(this, pd, url, position)).execute();
				} catch (NumberFormatException e) {
					new PhotoDeleteCallback(this, pd, null, position).onError(e);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel_button_alert_text,
				(dialogInterface, i) -> dialogInterface.dismiss());
		builder.show();
	}

	/**
	 * Rewrites both counts into the review's JSON for the given kind, so getVoteCount and later
	 * binds see them.
	 */
	private void storeVoteCounts(int position, boolean isPhoto, int upVoteCount, int downVoteCount) {
		Map<String, Object> valueMap =  MediaJsonUtil.toMap(isPhoto ?
				items.get(position).getUserPhoto() : items.get(position).getUserVideo());
		valueMap.put("upVote", upVoteCount);
		valueMap.put("downVote", downVoteCount);
		if(isPhoto)
			items.get(position).setUserPhoto(MediaJsonUtil.toJson(valueMap, isPhoto));
		else
			items.get(position).setUserVideo(MediaJsonUtil.toJson(valueMap, isPhoto));
	}

	/**
	 * Tapping a loaded photo writes that bitmap to a file and opens it full screen through
	 * SaveBitmapTask.
	 */
	private void setBitmapClickListener(ImageView imageView, Bitmap bitmap) {
		imageView.setOnClickListener(view ->
				new SaveBitmapTask(this, imageView, bitmap).execute());
	}

	void setVideoPlayClick(ImageView videoPlay, Uri uri) {
		videoPlay.setOnClickListener(view -> {
			if(ChefChiliUtils.checkNetworkConnected(context, true, null)) {
				System.out.println("videoPlay uri = [" + uri.toString() + "]");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/*");
				context.startActivity(Intent.createChooser(intent, "Play using"));
			}
		});
	}

	/**
	 * Shows a photo from the activity's cache, or downloads it from storage under mediaPathPrefix
	 * and caches the decoded bitmap.
	 */
	private void loadPhoto(ImageView mediaImage, String photoUrl, ProgressBar progressBar) {
		// The tag names the photo the holder shows now, so a late download for an earlier bind
		// is dropped.
		mediaImage.setTag(photoUrl);
		// With no url the tag is still updated, so pending downloads for the previous photo are
		// ignored, but the image and progress bar keep their current state.
		if(photoUrl==null || photoUrl.trim().equalsIgnoreCase(""))
			return;
		// Re-enables the view, which a failed download on a recycled holder may have disabled.
		mediaImage.setEnabled(true);
		progressBar.setVisibility(View.VISIBLE);
		Bitmap bitmap = null;
		if(context instanceof RecipePhotoVideoActivity)
			bitmap = ((RecipePhotoVideoActivity)context).getCachedPhoto(photoUrl);
		if(bitmap != null) {
			mediaImage.setImageBitmap(bitmap);
			setBitmapClickListener(mediaImage, bitmap);
			progressBar.setVisibility(View.GONE);
		}
		else {
			// getBytes fails for files larger than the limit, here 1 * 1024 * 1024 = 1,048,576
			// bytes, and that failure goes to the failure listener below.
			storage.getReference().child(mediaPathPrefix+photoUrl)
					.getBytes(1*1024L*1024L)
					.addOnSuccessListener(bytes -> {
						// Results can arrive after the holder was bound again. Nothing is applied
						// without a context, when this adapter shows videos, or when the holder
						// now shows another photo.
						if(context==null || !isPhoto || !photoUrl.equals(mediaImage.getTag()))
							return;
						progressBar.setVisibility(View.GONE);
						final Bitmap bitmap2 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						mediaImage.setImageBitmap(bitmap2);
						setBitmapClickListener(mediaImage, bitmap2);
						// Cached so a rebind with the same url skips the download.
						if (isPhoto && context instanceof RecipePhotoVideoActivity)
							((RecipePhotoVideoActivity) context).cachePhoto(photoUrl, bitmap2);
					}).addOnFailureListener( error -> {
						if(context==null || !isPhoto || !photoUrl.equals(mediaImage.getTag()))
							return;
						progressBar.setVisibility(View.GONE);
						System.out.println("Image failed:" + error);
						// Handle any errors
						mediaImage.setImageResource(R.drawable.default_image);
						// Disabled so taps on the placeholder do nothing.
						mediaImage.setEnabled(false);
					});
		}
	}

	/**
	 * The activity cache holds a thumbnail and a playable uri per video url; otherwise the
	 * download url is fetched and Glide loads a frame into BitmapTarget, which shows the play
	 * button and fills the cache.
	 */
	private void loadVideo(ImageView mediaImage, String videoUrl, ProgressBar progressBar,
						   ImageView videoPlayButton) {
		// Hidden until a thumbnail is ready, so a recycled row never shows a play button wired to
		// the previous video.
		videoPlayButton.setVisibility(View.GONE);
		mediaImage.setTag(videoUrl);
		if(videoUrl == null || videoUrl.trim().equalsIgnoreCase(""))
			return;

		Bitmap bitmap = null;
		if(context instanceof RecipePhotoVideoActivity)
			bitmap = ((RecipePhotoVideoActivity)context).getCachedVideoThumbnail(videoUrl);
		if(bitmap != null) {
			progressBar.setVisibility(View.GONE);
			videoPlayButton.setVisibility(View.VISIBLE);
			mediaImage.setImageBitmap(bitmap);
			// The cast holds because a cached bitmap is only found when context is a
			// RecipePhotoVideoActivity.
			setVideoPlayClick(videoPlayButton,
					((RecipePhotoVideoActivity)context).getCachedVideoUri(videoUrl));
		} else {
			StorageReference vidRef = storage.getReference().child(mediaPathPrefix + videoUrl);
			progressBar.setVisibility(View.VISIBLE);
			vidRef.getDownloadUrl().addOnSuccessListener(uri -> {
				try {
					// Skips the frame load when the holder now shows another video; BitmapTarget
					// checks the tag again when the frame arrives.
					if(context==null || isPhoto || !videoUrl.equals(mediaImage.getTag()))
						return;
					RequestBuilder<Bitmap> requestOptions = Glide.with(context).asBitmap();
					requestOptions.load(uri);
					requestOptions.into(new BitmapTarget(this, progressBar, videoPlayButton, mediaImage, uri, videoUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).addOnFailureListener( error -> {
				if(context==null || isPhoto || !videoUrl.equals(mediaImage.getTag()))
					return;
				progressBar.setVisibility(View.GONE);
				System.out.println("Video url failed:" + error);
				mediaImage.setImageResource(R.drawable.default_image);
			});
		}
	}

	@SuppressWarnings("unchecked")
	private class MediaListTask extends AsyncTask<Void, Void, StringBuilder> {
		private ArrayList<Review> items;
		private ErrorCallback callback;
		private long timestamp;

		public MediaListTask(ArrayList<Review> items, long timestamp, ErrorCallback callback) {
			this.items = items;
			this.timestamp = timestamp;
			this.callback = callback;
		}

		@Override
		protected StringBuilder doInBackground(Void... params) {
			ArrayList<Map<String, Object>> deserializedArray=new ArrayList<Map<String, Object>>();
			// Only the current user's entries are kept, minus the one whose timestamp matches; own
			// entries at 100 and 200 with timestamp 100 leave just the 200 entry.
			for(Review item: items) {
				if(currentUserId.equalsIgnoreCase(item.getUserId())) {
					Map<String, Object> valueMap =  MediaJsonUtil.toMap(
							isPhoto ? item.getUserPhoto()
									: item.getUserVideo());
					try {
						if(Long.parseLong(valueMap.get("mediaTimestamp").toString()) != timestamp)
							deserializedArray.add(valueMap);
					}catch (NumberFormatException e) {
						// An entry whose timestamp does not parse is not the one deleted.
						deserializedArray.add(valueMap);
					}
				}
			}
			// Null means no own entries remain, and is saved as null rather than as an empty
			// string.
			StringBuilder stringBuilder=null;
			if(deserializedArray.size()>0) {
				// join the remaining entries with the "#@@#" separator
				stringBuilder=new StringBuilder("");
				for(int i=0; i<deserializedArray.size(); i++) {
					if(i>0)
						stringBuilder.append("#@@#");
					stringBuilder.append(MediaJsonUtil.toJson(deserializedArray.get(i), isPhoto));
				}
			}
			return stringBuilder;
		}

		@Override
		protected void onPostExecute(StringBuilder stringBuilder) {
			super.onPostExecute(stringBuilder);
			String columnName = isPhoto ? "user_photo" : "user_video";
			// The entity id comes from the first review, so items must be non-empty; the delete
			// callback is tied to this save, while the vote relation is removed right after
			// without waiting for it.
			ChefChiliUtils.saveUserListEntries(items.get(0).getEntityId(), columnName,
					stringBuilder==null ? null : stringBuilder.toString(), callback);
			ChefChiliUtils.deleteUserRelation(currentUserId, items.get(0).getEntityId(), timestamp);
		}

	}

	/**
	 * Values other than -1, 0 and 1 leave both icons unchanged.
	 */
	private void updateVoteIcons(MediaViewHolder holder, int newVote) {
		switch(newVote) {
		case 0: holder.upVoteIcon.setImageResource(R.drawable.thumb_up);
				holder.downVoteIcon.setImageResource(R.drawable.thumb_down);
				break;
		case -1: holder.upVoteIcon.setImageResource(R.drawable.thumb_up);
				 holder.downVoteIcon.setImageResource(R.drawable.thumb_down_selected);
				 break;
		case 1: holder.upVoteIcon.setImageResource(R.drawable.thumb_up_selected);
				holder.downVoteIcon.setImageResource(R.drawable.thumb_down);
				break;
		}
	}

	/**
	 * Stores the user's vote locally keyed by user, entity and media timestamp; each call starts
	 * its own single-thread executor so the database write stays off the main thread.
	 */
	private void saveMediaLocally(Review item, int newVote) {
		final LocalMediaRecord localMediaRecord = new LocalMediaRecord();
		String userName = item.getBaseUserId();
		if(!ChefChiliUtils.isNotEmptyString(userName))
			userName = item.getUserId();
		localMediaRecord.setUserId(userName);
		localMediaRecord.setEntityId(item.getEntityId());
		localMediaRecord.setTimeStamp(item.getMediaTimestamp());
		localMediaRecord.setLikeStatus(newVote);
		Executors.newSingleThreadExecutor().execute(() -> {
			GlobalApplication.getDatabase().saveMediaVote(localMediaRecord);
			System.out.println("data saved in local db");
		});
	}

	/**
	 * The path is used from the storage root as given, without mediaPathPrefix, and the outcome is
	 * only logged.
	 */
	void deleteFromStorage(String url) {
		storage.getReference().child(url)
				.delete()
				.addOnSuccessListener(aVoid ->
						System.out.println("Media deleted from storage: " + url))
				.addOnFailureListener(e ->
						System.out.println("Media not deleted from storage: " + url));
	}
}
