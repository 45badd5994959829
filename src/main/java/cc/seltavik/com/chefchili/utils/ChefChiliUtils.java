/*
 * Static helpers for the recipe app: screen and bitmap math, toasts and view animations,
 * connectivity and download checks, notifications, text formatting, and many Firestore read and
 * write routines. Paths are built by the getXxxRef and getXxxDoc helpers under
 * user_contribution/food, and write methods combine them into WriteBatch commits or single set and
 * delete calls. Their outcome reaches callers only through the ErrorCallback, SyncCallback,
 * ReviewListener or SyncListener passed in. Sync methods read a remote collection, then on a new
 * single-thread executor clear the matching RecipeDatabase table and re-insert each parsed
 * document, so the remote copy replaces the local rows. Transfer methods copy documents from an
 * old user id to a new one and delete the old documents only after the copy batch commits. A
 * lazily created instance holds the FirebaseAnalytics object, and getInstance must run before
 * logSelectContent or logEvent can send anything.
 */
package cc.seltavik.com.chefchili.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import cc.seltavik.com.chefchili.activity.ContributeActivity;
import cc.seltavik.com.chefchili.activity.PackageDownloader;
import cc.seltavik.com.chefchili.activity.RecipePhotoVideoActivity;
import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dbConnection.RecipeDatabase;
import cc.seltavik.com.chefchili.callback.ErrorCallback;
import cc.seltavik.com.chefchili.callback.ProgressCallback;
import cc.seltavik.com.chefchili.callback.ReviewListener;
import cc.seltavik.com.chefchili.callback.ReviewSaveCallback;
import cc.seltavik.com.chefchili.callback.SimpleCallback;
import cc.seltavik.com.chefchili.callback.SyncCallback;
import cc.seltavik.com.chefchili.callback.SyncListener;
import cc.seltavik.com.chefchili.dto.AppDetail;
import cc.seltavik.com.chefchili.dto.Category;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;
import cc.seltavik.com.chefchili.dto.ContributionItem;
import cc.seltavik.com.chefchili.dto.DownloadItem;
import cc.seltavik.com.chefchili.dto.DownloadPackage;
import cc.seltavik.com.chefchili.dto.EdubankRecipe;
import cc.seltavik.com.chefchili.dto.FavouriteEntry;
import cc.seltavik.com.chefchili.dto.LocalMediaRecord;
import cc.seltavik.com.chefchili.dto.MediaJsonUtil;
import cc.seltavik.com.chefchili.dto.MediaRelationCount;
import cc.seltavik.com.chefchili.dto.Review;
import cc.seltavik.com.chefchili.dto.ReviewRelation;
import cc.seltavik.com.chefchili.dto.UserProfile;

import com.seltavik.cc.pizzaRecipes.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Almost every member is static. The private constructor and getInstance exist only for the
 * analytics helpers at the end of the class.
 */
public class ChefChiliUtils {

    /**
     * startSplash launches the splash screen only while this is 0. This class only reads it, so
     * whatever sets it lives elsewhere.
     */
    public static int splashShown = 0;

    /**
     * Converts by dividing by the density factor densityDpi / 160. On a 320 dpi screen the factor
     * is 2, so 300 px gives 150 dp.
     */
    public static float pixelsToDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Both ends are inclusive. For min 3 and max 5, nextInt(3) yields 0 to 2, and adding min gives
     * 3 to 5. If max is below min, the bound is zero or negative and nextInt throws
     * IllegalArgumentException. A new Random is created on every call.
     */
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * The division is integer division and happens before the 1.15 factor. A 1080 px screen with
     * size 4 gives 270, then 310.5, cast down to 310. With size 7, 1080 / 7 truncates to 154 and
     * the result is 177. A size of 0 throws ArithmeticException.
     */
    public static int getLayoutWidth(Activity activityContext, int size) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activityContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.widthPixels / size * 1.15);
    }

    /**
     * Queues the link with the system DownloadManager and returns the download id that
     * removeDownload and the status checks work with. The file lands in the root of the
     * app-specific external files directory, because the type argument is null.
     */
    public static long enqueueDownload(Context context, String link, CharSequence msg, String fileName) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setDescription(msg);
        request.setTitle(context.getString(R.string.app_name));
        request.setDestinationInExternalFilesDir(context, null, fileName);
        return downloadManager.enqueue(request);
    }

    /**
     * The blur runs on a scaled copy, so the fixed radius of 7.5 px covers a larger share of a
     * smaller picture and fewer pixels are processed. With scale 0.5, a 400x200 source becomes
     * 200x100, and the returned bitmap keeps that reduced size rather than the original one.
     */
    public static Bitmap blurBitmap(Context context, Bitmap src, float scale) {
        Bitmap dest = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scale),
                Math.round(src.getHeight() * scale), false);
        // A second bitmap of the same size serves as the output buffer, so the scaled input stays
        // unchanged while the intrinsic writes into this one.
        Bitmap bmOut = Bitmap.createBitmap(dest);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur
                .create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, dest);
        Allocation tmpOut = Allocation.createFromBitmap(rs, bmOut);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and 7.5 is inside that range.
        theIntrinsic.setRadius(7.5f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // forEach writes into the output allocation only, and copyTo moves the result back into
        // the bitmap that is returned.
        tmpOut.copyTo(bmOut);
        return bmOut;
    }

    /**
     * Returns the bitmap of a plain bitmap icon directly. An adaptive icon is flattened by drawing
     * its background and then its foreground into a new ARGB_8888 bitmap of the layer's intrinsic
     * size. Any other drawable type, or a package name that is not installed, returns null.
     */
    public static Bitmap getAppIconBitmap(PackageManager manager, String packageName) {
        try {
            Drawable icon = manager.getApplicationIcon(packageName);
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            } else if (icon instanceof AdaptiveIconDrawable) {
                Drawable backgroundDr = ((AdaptiveIconDrawable) icon).getBackground();
                Drawable foregroundDr = ((AdaptiveIconDrawable) icon).getForeground();

                // Index 0 is drawn first, so the foreground layer ends up on top of the
                // background.
                Drawable[] drr = new Drawable[2];
                drr[0] = backgroundDr;
                drr[1] = foregroundDr;

                LayerDrawable layerDrawable = new LayerDrawable(drr);

                int width = layerDrawable.getIntrinsicWidth();
                int height = layerDrawable.getIntrinsicHeight();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // Both layers are stretched to the full canvas so they line up over the same area.
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);

                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds user_contribution/food/entity_collection/recipe_<id>/user_list, which holds one
     * document per user who rated or reviewed the recipe. For entity 42 the collection sits under
     * recipe_42.
     */
    public static CollectionReference getEntityUserListRef(FirebaseFirestore mFirestore, int entityId) {
        return mFirestore.collection("user_contribution").document("food").collection("entity_collection")
                .document("recipe_" + entityId).collection("user_list");
    }

    /**
     * This is the per-user collection that syncFavourites reads into local media relations and
     * that transferMediaRelationHistory moves to a new account.
     */
    public static CollectionReference getMediaRelationHistoryRef(FirebaseFirestore mFirestore, String userId) {
        return mFirestore.collection("user_contribution").document("food").collection("user_collection").document(userId)
                .collection("media_relation_history");
    }

    /**
     * The document id is the user id, so each user has at most one entry per recipe.
     * checkFavourite tests whether this document exists.
     */
    public static DocumentReference getUserListDoc(FirebaseFirestore mFirestore, String userId, int entityId) {
        return getEntityUserListRef(mFirestore, entityId).document(userId);
    }

    /**
     * The document sits in the recipe's media_relation_count collection, with the id
     * userId_timeStamp. User "abc" and timestamp 123 give "abc_123". deleteUserRelation removes
     * the same document.
     */
    public static DocumentReference getMediaRelationDoc(FirebaseFirestore mFirestore, String userId, int entityId, long timeStamp) {
        return getMediaRelationCountRef(mFirestore, entityId).document(userId + "_" + timeStamp);
    }

    /**
     * The id format recipe_<entity>_<user>_<timestamp> must match the one moveMediaRelations
     * rebuilds. Entity 7, user "abc" and timestamp 123 give "recipe_7_abc_123" inside the
     * logged-in user's media_relation_history.
     */
    public static DocumentReference getReviewRelationDoc(FirebaseFirestore mFirestore, String loggedInUserId, String userId, int entityId, long timeStamp) {
        return getMediaRelationHistoryRef(mFirestore, loggedInUserId).document("recipe_" + entityId + "_" + userId + "_" + timeStamp);
    }

    /**
     * Returns true only when an active network exists and reports both connected and available. A
     * null context returns false with no toast. Any exception, including one from creating a
     * Handler or Toast on a thread without a Looper, is printed, and the result stays false.
     */
    public static Boolean checkNetworkConnected(Context context, Boolean isToastRequired, String msgString) {
        Boolean status = false;
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // The toast branches run only when the check fails and isToastRequired is true. A
                // success never shows anything.
                if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                    status = true;
                } else if (isToastRequired) {
                    if (msgString != null && !msgString.trim().equals("")) {
                        final Toast toast = Toast.makeText(context, msgString, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        // This Handler binds to the calling thread's Looper, so the custom-message
                        // path needs a Looper thread. The cancel after 1000 ms cuts the long toast
                        // short.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toast.cancel();
                            }
                        }, 1000);
                    } else {
                        // The default message is posted to the main Looper, so this branch also
                        // works when called from a background thread. This toast is not cancelled
                        // early and stays for the full long duration.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                final Toast toast = Toast.makeText(context, context.getResources().getString(R.string.net_error_msg), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        });
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Sends the file as the "file" part along with the form fields fltype=image and prodline. The
     * upload counts as successful only if a response line equals {"status":"OK"}, compared
     * case-insensitively. An IOException is printed to stderr, and false is returned.
     */
    public static Boolean uploadImage(String url, String prodLine, File imageFile) {
        Boolean success = false;
        try {
            MultipartUploader multipart = new MultipartUploader(url, "UTF-8");
            multipart.addFilePart("file", imageFile);
            multipart.addFormField("fltype", "image");
            multipart.addFormField("prodline", prodLine);
            // finish() yields the response as lines. All of them are scanned, so an OK line
            // anywhere in the response sets success.
            for (String line : multipart.finish()) {
                if (line.equalsIgnoreCase("{\"status\":\"OK\"}")) {
                    success = true;
                }
            }
        } catch (IOException ex) {
            System.err.println(ex);
        }
        return success;
    }

    /**
     * Returns null when nobody is signed in. Most write methods below check for null and do
     * nothing when no user is signed in.
     */
    public static String getCurrentUserId() {
        if (FirebaseAuth.getInstance() != null) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                return user.getUid();
            }
        }
        return null;
    }

    /**
     * Picks the precision by range. Above 0 and below 1 it uses two decimals, so 0.456 gives
     * "0.46". From 1 up to below 10 it uses one decimal, so 4.27 gives "4.3". From 10 up it rounds
     * to a whole number, so 12.6 gives "13". Zero, negative values and NaN fail the first check
     * and return null.
     */
    public static String formatRating(float givenRate) {
        String finalRate = null;
        try {
            if (givenRate > 0) {
                if (givenRate < 10) {
                    if (givenRate < 1) {
                        finalRate = String.format("%.2f", givenRate);
                    } else {
                        finalRate = String.format("%.1f", givenRate);
                    }
                } else {
                    finalRate = String.valueOf(Math.round(givenRate));
                }

                // String.format uses the default locale, which can produce a comma decimal
                // separator such as "0,46". Replacing the comma keeps the output in dot form.
                finalRate = finalRate.replaceAll(",", ".");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalRate;
    }

    /**
     * Expects a 1-based month. It builds "d-M-yyyy" text, parses it and re-renders it as
     * "dd-MMM-yyyy" in the app's current locale. Day 3 with month 5 becomes "03-May-" plus the
     * year in an English locale. On a ParseException, the unformatted "3-5-..." text is returned
     * instead.
     */
    public static String formatDate(Context context, int day, int month, int year) {
        String dayOfMonth = day + "";
        String monthName = (month) + "";
        String finalDate = dayOfMonth + "-" + monthName + "-" + year;
        // SimpleDateFormat is lenient by default, so out-of-range values roll over during the
        // parse instead of failing. For example, month 13 moves into January of the following
        // year.
        SimpleDateFormat oldFormatter = new SimpleDateFormat("d-MM-yyyy", getCurrentLocale(context));
        SimpleDateFormat newFormatter = new SimpleDateFormat("dd-MMM-yyyy", getCurrentLocale(context));
        try {
            Date date = oldFormatter.parse(finalDate);
            finalDate = newFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Parses the 24-hour input and renders it in the device's preferred clock style. Hour "21" and
     * minute "05" give "21:05" on a 24-hour device and "9:05 PM" otherwise, with the AM or PM
     * marker following the locale. If parsing fails, the raw "hr:min" text is returned.
     */
    public static String formatTime(Context context, String hr, String min) {
        String givenTime = hr + ":" + min;
        SimpleDateFormat oldFormat = new SimpleDateFormat("H:mm", getCurrentLocale(context));
        SimpleDateFormat newFormat = DateFormat.is24HourFormat(context) ? new SimpleDateFormat("HH:mm", getCurrentLocale(context)) : new SimpleDateFormat("h:mm a", getCurrentLocale(context));

        try {
            return newFormat.format(oldFormat.parse(givenTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return givenTime;
        }
    }

    /**
     * Uses Date.toString, which renders in the default time zone with a fixed English pattern
     * rather than the app locale. A null timestamp throws a NullPointerException. syncMenuFeatures
     * stores feature start and end dates in this form.
     */
    public static String timestampToString(Timestamp timestamp) {
        Date timestampDate = timestamp.toDate();
        return timestampDate.toString();
    }

    /**
     * Joins items with the "#@#" marker that splitWithSeparator reverses. ["a","b"] gives "a#@#b",
     * an empty list gives "", and a null list gives null. Null items are appended as the text
     * "null".
     */
    public static String joinWithSeparator(ArrayList<String> arrayList) {
        if (arrayList == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < arrayList.size(); i++) {
            if (i > 0) {
                stringBuilder.append("#@#");
            }
            stringBuilder.append(arrayList.get(i));
        }
        return stringBuilder.toString();
    }

    /**
     * Deletes the current user's favourite_collection/recipe_<id> document. It does nothing when
     * signed out, leaves the local database untouched, and only logs a failure.
     */
    public static void removeFavourite(int recipeId) {
        String currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            String entityNode = "recipe_" + recipeId;
            DocumentReference documentReference = mFirestore.collection("user_contribution")
                    .document("food").collection("user_collection").document(currentUserId).collection("favourite_collection").document(entityNode);
            documentReference.delete()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            System.out.println("Data not saved :" + e);
                        }
                    });
        }
    }

    /**
     * Resolves the string resource and shows it centred for the long duration. Like any Toast, it
     * has to be called on a thread with a Looper.
     */
    public static void showCenteredToast(int messageId, Context context) {
        final String message = context.getString(messageId);
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reports whether the current user's user_list document for the recipe exists. A failed read
     * also reports false. The answer arrives later through the completion listener, and a null
     * callback is tolerated.
     */
    public static void checkFavourite(int recipeId, ReviewSaveCallback callback) {
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        String loggedInUserId = getCurrentUserId();
        getUserListDoc(mFirestore, loggedInUserId, recipeId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists() && callback != null) {
                        callback.onResult(true);
                    } else if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Makes two independent writes. The like and dislike counts go to the recipe's
     * media_relation_count document, and the user's own status goes to the media_relation_history
     * document. The callback reflects only the counts write. The status write is logged and never
     * reported. A null userId returns at once without a callback.
     */
    public static void saveUserRecipeRelation(int recipeId, String userId, long timeStamp, int likeCount, int dislikeCount, int likeStatus, ErrorCallback callback) {
        if (userId == null) {
            return;
        }

        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        mFirestore.batch();

        // The history document belongs to the signed-in user, while userId and timeStamp form part
        // of its id. The same triple is used for the later delete when the status returns to
        // neutral.
        DocumentReference userRelationDoc = getReviewRelationDoc(mFirestore, getCurrentUserId(), userId, recipeId, timeStamp);
        DocumentReference newUserRelationDoc = getMediaRelationDoc(mFirestore, userId, recipeId, timeStamp);

        // The counts record is keyed by userId_timeStamp under the recipe. Each call overwrites
        // that document with the totals passed in.
        MediaRelationCount itemNew = new MediaRelationCount();
        itemNew.setEntityId(recipeId);
        itemNew.setUserId(userId);
        itemNew.setTimeStamp(timeStamp);
        itemNew.setLikeCount(likeCount);
        itemNew.setDislikeCount(dislikeCount);

        newUserRelationDoc.set(itemNew.toMap())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        System.out.println("Success");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("Fail:" + e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });


        if (likeStatus == 0) {
            //neutral status -> delete
            userRelationDoc.delete()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            System.out.println("User relation not deleted for nutral :" + e);
                        }
                    });

        } else {
            // A nonzero status is stored as a LocalMediaRecord map. syncFavourites later reads the
            // like_status, time_stamp, entity_id and user_id fields back from it.
            LocalMediaRecord userRelation = new LocalMediaRecord();
            userRelation.setEntityId(recipeId);
            userRelation.setLikeStatus(likeStatus);
            userRelation.setUserId(userId);
            userRelation.setTimeStamp(timeStamp);
            userRelationDoc.set(userRelation.toMap())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            System.out.println("Success");
                        }

                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            System.out.println("Fail:" + e);
                        }
                    });
        }

    }

    /**
     * Updates one or two fields on the owner's review document and on the owner's user_list entry
     * in a single batch, so both change together or neither does. An update fails if either
     * document is missing. The reviewer's history document is written separately, outside the
     * batch. The callback tracks only the batch, and a null ownerId returns without a callback.
     */
    public static void saveRecipeRelation(int recipeId, String ownerId, String loginUserId, long timeStamp, String firstField,
                                          String firstValue, String secondField, String secondValue, boolean updateBothFields, int rating, ErrorCallback callback) {
        if (ownerId == null) {
            return;
        }

        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        WriteBatch batch = mFirestore.batch();

        DocumentReference userReviewCollectionRef = getReviewDoc(mFirestore, ownerId, recipeId);
        DocumentReference entityListRef = getUserListDoc(mFirestore, ownerId, recipeId);
        // The history document lives under the signed-in user's review_relation_history, and
        // loginUserId goes into its id and user_id field. A rating of 0 deletes it, and any other
        // rating overwrites it.
        DocumentReference ownerReviewRelationHistoryDoc = getReviewRelationHistoryDoc(mFirestore, getCurrentUserId(), loginUserId, recipeId, timeStamp);
        // When updateBothFields is false, secondField and secondValue are ignored.
        if (updateBothFields) {
            batch.update(userReviewCollectionRef, firstField, firstValue, secondField, secondValue);
            batch.update(entityListRef, firstField, firstValue, secondField, secondValue);
        } else {
            batch.update(userReviewCollectionRef, firstField, firstValue);
            batch.update(entityListRef, firstField, firstValue);
        }

        if (rating == 0) {
            //neutral marked -> delete historyDoc
            ownerReviewRelationHistoryDoc.delete()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            System.out.println("User relation not deleted for nutral :" + e);
                        }
                    });
        } else {
            //otherwise -> update history
            ReviewRelation userReviewHistory = new ReviewRelation();
            userReviewHistory.setEntityId(recipeId);
            userReviewHistory.setLikeStatus(rating);
            userReviewHistory.setUserId(loginUserId);
            userReviewHistory.setTimeStamp(timeStamp);
            ownerReviewRelationHistoryDoc.set(userReviewHistory.toMap())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            System.out.println("Success");
                        }

                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            System.out.println("Fail:" + e);
                        }
                    });
        }

        // The history write above runs on its own. Its result neither delays this commit nor
        // reaches the callback.
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
                System.out.println("Data not saved :" + e);
            }
        });
    }

    /**
     * Parses likeImageUrlList into a list of maps and stores it under uniqueKey in both the review
     * document and the user_list entry in one batch. Both documents must already exist. When
     * signed out, nothing is written and the callback is never called.
     */
    public static void saveUserListEntries(int entityId, String uniqueKey, String likeImageUrlList, ErrorCallback callback) {
        String loggedInUserId = ChefChiliUtils.getCurrentUserId();
        if (loggedInUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            WriteBatch batch = mFirestore.batch();
            DocumentReference reviewDoc = getReviewDoc(mFirestore, loggedInUserId, entityId);
            DocumentReference userListDoc = getUserListDoc(mFirestore, loggedInUserId, entityId);
            ArrayList<Map<String, Object>> likeImages = MediaJsonUtil.parseMediaList(likeImageUrlList);
            batch.update(reviewDoc, uniqueKey, likeImages);
            batch.update(userListDoc, uniqueKey, likeImages);
            batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    System.out.println("Data not saved :" + e);
                }
            });
        }
    }

    /**
     * onSyncStarted is called on the calling thread before any work starts, so callback must be
     * non-null. The local tables are cleared on a new single-thread executor. Only after that does
     * the remote mapping read start, and AppListSyncListener receives its result.
     */
    public static void syncAppDetail(int appId, String appName, List<DownloadItem> downloadItemList, SharedPreferences.Editor editor, SyncCallback callback) {
        callback.onSyncStarted();
        FirebaseFirestore mFirestore = GlobalApplication.getAppDetailFirestore();
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The local clear runs on its own thread, and the remote read below starts
                    // once it is done.
                    GlobalApplication.getDatabase().clearAppDetails();
                    GlobalApplication.getDatabase().clearAppMappings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For appId 5 the path is /app_detail/5/mapping/app_list. A failure in the clear
                // above is only printed, and the read still runs.
                mFirestore.document("/app_detail/" + appId + "/mapping/app_list").get()
                        .addOnCompleteListener(new AppListSyncListener(appId, appName, mFirestore, downloadItemList, callback, editor));
            }
        });
    }

    /**
     * Launches Splash as a new task with CLEAR_TOP, which removes activities above an existing
     * Splash. Nothing happens once splashShown is nonzero.
     */
    public static void startSplash(Activity mContext) {
        if (ChefChiliUtils.splashShown == 0) {
            Intent intent = new Intent().setClass(mContext, Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * An id of 0 is ignored, so it can serve as a "nothing to cancel" value.
     */
    public static void cancelNotification(Context context, int idToCancel) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && idToCancel != 0) {
            notificationManager.cancel(idToCancel);
            System.out.println("Cancel notification for id = [" + idToCancel + "]");
        }

    }

    /**
     * Takes the id returned by enqueueDownload. The DownloadManager cancels the download if it is
     * still running and removes its entry.
     */
    public static void removeDownload(Context context, long oldDownloadId) {
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(oldDownloadId);
    }

    /**
     * Builds the Locale from the language code alone, so "fr" becomes Locale("fr") with no
     * country. updateConfiguration changes the context's Resources in place, so later string
     * lookups on them use the new language. A null or empty code leaves everything unchanged, and
     * exceptions are only printed.
     */
    public static void setAppLocale(Context context, String localeValue) {
        if (localeValue != null && !localeValue.equalsIgnoreCase("")) {
            try {
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                if (Build.VERSION.SDK_INT > 17) {
                    conf.setLocale(new Locale(localeValue));
                } else {
                    conf.locale = new Locale(localeValue);
                }
                res.updateConfiguration(conf, dm);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored language, defaulting to "en", is applied before any strings are read, so the
     * title and ticker use the app's chosen language. Posting again with the same id replaces the
     * earlier notification, which lets repeated calls act as progress updates.
     */
    public static void showDailyNotification(Context context, String message, int id, int progressValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
        String appLangCode = sharedPreferences.getString("sp_selected_app_language_locale", "en");
        setAppLocale(context, appLangCode);
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel has to exist before posting on Android O and later. Creating it again with
        // the same id does not add a second channel.
        createNotificationChannel(context, manager);
        androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context, " chefchili_daily_notifications");
        mBuilder.setContentIntent(pi);
        mBuilder.setSmallIcon(getNotificationIcon());
        mBuilder.setTicker(context.getString(R.string.app_name));
        mBuilder.setAutoCancel(true);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.headerColor));
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        final androidx.core.app.NotificationCompat.BigTextStyle style = new androidx.core.app.NotificationCompat.BigTextStyle();
        style.bigText(message);
        mBuilder.setStyle(style);
        mBuilder.setContentText(message);
        // A positive value shows a determinate bar out of 100 and makes the notification ongoing,
        // so the user cannot swipe it away. Zero or less removes the bar.
        if (progressValue > 0) {
            mBuilder.setProgress(100, progressValue, false);
            mBuilder.setOngoing(true);
        } else {
            mBuilder.setProgress(0, 0, false);
        }
        try {
            manager.notify(id, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The daily notifications channel, which showDailyNotification and the reminders post to. */
    public static void createNotificationChannel(Context context, NotificationManager manager) {
        // Channels exist only from Android O on. Older versions skip this step, and the channel id
        // passed to the builder is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id begins with a space, and the builders use the same string. Both
            // must stay identical, or notifications are posted to a channel that was never
            // created.
            NotificationChannel notificationChannel = new NotificationChannel(" chefchili_daily_notifications", context.getResources().getString(R.string.app_name) + " Daily Notifications", importance);
            notificationChannel.setDescription("Pristine Recipe of the day to make your taste buds tingle!");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(context.getResources().getColor(R.color.headerColor));
            notificationChannel.enableVibration(true);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * When online, each item becomes a Firestore document in one batch, and any attached file is
     * uploaded to Storage in parallel. When offline, each item is stored locally as a pending
     * upload. The callback is called directly and must be non-null. A null item list returns
     * without any callback.
     */
    public static void syncContributions(final Context context, final String appPackageId, ArrayList<ContributionItem> items, final ErrorCallback callback) {
        if (items == null) {
            return;
        }
        if (checkNetworkConnected(context, false, "")) {

            FirebaseFirestore mFirestore = GlobalApplication.getContributionFirestore();
            WriteBatch batchWrite = mFirestore.batch();

            // Created without a locale, the formatter uses the default locale and time zone for
            // the stored dateTime text.
            SimpleDateFormat sdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (ContributionItem item : items) {
                // Falls back to the current time when the item's timestamp is empty or not
                // numeric. A value like "12ab" fails the parse and keeps the current time.
                long timestamp = System.currentTimeMillis();
                if (item.getTimeStamp() != null && !item.getTimeStamp().equals("")) {
                    try {
                        timestamp = Long.parseLong(item.getTimeStamp());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String dateTime;
                try {
                    dateTime = sdDate.format(new Date(timestamp));
                } catch (Exception e) {
                    e.printStackTrace();
                    Date nowTime = new Date();
                    dateTime = sdDate.format(nowTime);
                }

                item.setDateTime(dateTime);
                // The path segment is the English short app name followed by "_883". It sits under
                // the package id and then the signed-in user's id.
                String reviewPath = context.getString(R.string.app_name_english_sort) + "_883";
                // Underscores in the contributor name become hyphens, so the underscores in the
                // tag still separate its three parts. Timestamp 1000, name "ann_b" and entity 9
                // give "1000_ann-b_9".
                String docTag = timestamp + "_" + item.getContributorName().replace("_", "-") + "_" + item.getEntityId();
                DocumentReference contributionRef = mFirestore.document("/user_contribution/android/" + appPackageId + "/" + reviewPath
                        + "/users/" + getCurrentUserId() + "/contributions/" + docTag + "/");
                // If the file exists, it gets a generated name and is uploaded. If the path is set
                // but the file is gone, the name is cleared so the document does not reference a
                // file that was never uploaded. With an empty path, fileName is left as it was.
                if (item.getFilePath() != null && !item.getFilePath().equalsIgnoreCase("")) {
                    final File file = new File(item.getFilePath());
                    if (file.exists()) {
                        String fileName = ContributeActivity.getContributionFileName(item.getEntityId(), timestamp, false);
                        final String storagePath = RecipePhotoVideoActivity.getStorageFolderPath(true) + fileName;
                        item.setFileName(fileName);
                        //upload to storage
                        uploadFileToStorage(GlobalApplication.getStorage(), storagePath, file, new ProgressCallback() {
                            @Override
                            public void onSuccess() {
                                System.out.println("Contribution file uploaded to storage:" + storagePath);
                                if (file.exists()) {
                                    file.delete();
                                }

                            }

                            @Override
                            public void onProgress(int value) {

                            }

                            @Override
                            public void onError(Exception e) {
                                System.out.println("Contribution file upload FAILED to storage:" + storagePath);
                            }
                        });
                    } else {
                        item.setFileName(null);
                    }
                }
                batchWrite.set(contributionRef, item.toMap());
            }

            // The callback reflects only the batch commit. It does not wait for any of the file
            // uploads started in the loop.
            batchWrite.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    callback.onSuccess();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    callback.onError(e);
                }
            });

        } else {
            for (ContributionItem item : items) {
                // The offline copy keeps the local path in both filePath and localFilePath and is
                // flagged as pending upload, for a later retry.
                ContributedRecipe localRequest = new ContributedRecipe();
                localRequest.setUserId(getCurrentUserId());
                localRequest.setRecipeName(item.getRecipeName());
                localRequest.setFileName(item.getFileName());
                localRequest.setFilePath(item.getFilePath());
                localRequest.setTags(item.getTagString());
                localRequest.setCategory(item.getCategory());
                // The tag string is set first. When a tag list is present, its "#@#" joined form
                // replaces that string, so the list takes priority.
                if (item.getTags() != null) {
                    localRequest.setTags(joinWithSeparator(item.getTags()));
                }
                localRequest.setDescription(item.getDescription());
                localRequest.setLocalFilePath(item.getFilePath());
                localRequest.setTimeStamp(item.getTimeStamp());
                localRequest.setPendingUpload(true);

                System.out.println("Contribution: No net available, saving item in db, recipe:" + localRequest.getRecipeName());
                // Each item gets its own executor. Calling shutdown right after submitting still
                // lets the queued insert finish before the thread ends.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> GlobalApplication.getDatabase().insertContributedRecipe(localRequest));
                executor.shutdown();
            }
            // Called at once, before the background inserts have finished, so a reader right after
            // this call may not see the new rows yet.
            callback.onSuccess();
        }

    }

    /**
     * Scales both axes from 1 down to 0.7 and back over 800 ms. With a linear interpolator and
     * evenly spaced keyframes, the smallest size comes at 400 ms. No listener is attached.
     */
    public static void pulseView(View view) {
        ObjectAnimator bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.7f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.7f, 1.0f));
        bounceAnimator.setDuration(800).setInterpolator(new LinearInterpolator());
        bounceAnimator.start();
    }

    /**
     * Spins the view one full turn in 600 ms with a decelerate factor of 2. When the animation is
     * cancelled, Android calls onAnimationEnd after onAnimationCancel, so onFinish also runs in
     * that case. The callback must be non-null.
     */
    public static void rotateView(View view, SimpleCallback callback) {
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(600).setInterpolator(new DecelerateInterpolator(2f));
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimator.start();
    }

    /**
     * Overwrites the current user's favourite_collection/recipe_<id> document with the recipe's
     * id, name and image, the language id and the fixed app id "883". The outcome is only logged,
     * and when signed out nothing is written.
     */
    public static void saveFavouriteRecipe(EdubankRecipe selectedRecipe, String edubankLanguageId) {
        String currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            String entityNode = "recipe_" + selectedRecipe.getId();
            FavouriteEntry itemFav = new FavouriteEntry();
            itemFav.setEntityId(selectedRecipe.getId());
            itemFav.setEntityName(selectedRecipe.getName());
            itemFav.setEntityImage(selectedRecipe.getImage());
            itemFav.setEntityType("recipe");
            itemFav.setLanguageId(edubankLanguageId);
            itemFav.setAppId(String.valueOf(883));
            Map<String, Object> favouriteRecipe = itemFav.toMap();
            mFirestore.collection("user_contribution")
                    .document("food").collection("user_collection").document(currentUserId).collection("favourite_collection").document(entityNode)
                    .set(favouriteRecipe)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                System.out.println("Data saved recipe");

                            } else {
                                System.out.println("Data not saved :" + task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * Replaces the whole review document and the whole user_list entry in one batch, using set
     * rather than update, so fields missing from the maps are dropped. The local save happens only
     * for a new review and runs on the calling thread. It copies the local favourite flag into the
     * review first.
     */
    public static void saveReviewData(Review userReview, boolean isNew) {
        String loggedInUserId = getCurrentUserId();
        if (loggedInUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();

            WriteBatch batch = mFirestore.batch();
            Map<String, Object> userReviewData = userReview.toReviewMap();
            DocumentReference userReviewCollectionRef = getReviewDoc(mFirestore, loggedInUserId, userReview.getEntityId());
            Map<String, Object> userListData = userReview.toUserListMap();
            DocumentReference entityListRef = getUserListDoc(mFirestore, loggedInUserId, userReview.getEntityId());
            batch.set(userReviewCollectionRef, userReviewData);
            batch.set(entityListRef, userListData);
            batch.commit().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    System.out.println("Data not saved :" + e);
                }
            });

            if (isNew) {
                if (GlobalApplication.getDatabase().isFavourite(userReview.getEntityId())) {
                    userReview.setFavourite(true);
                }
                GlobalApplication.getDatabase().saveReview(userReview);

            }
        }
    }

    /**
     * Reads the config document and stores its boolean status in
     * GlobalApplication.mediaVerificationEnabled. A missing document, a missing field or a
     * non-boolean value, which raises a ClassCastException that is caught, all set the flag to
     * false. A failed read leaves the flag unchanged and passes the exception to the callback.
     */
    public static void fetchMediaVerification(ErrorCallback callback) {
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        try {
            mFirestore.collection("user_contribution")
                    .document("food")
                    .collection("user_contribute_config")
                    .document("media_verification")
                    .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot snapshot = task.getResult();
                        boolean mediaVerificationEnabled = false;
                        if (snapshot != null && (snapshot.get("status") != null)) {
                            try {
                                mediaVerificationEnabled = (boolean) snapshot.get("status");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        GlobalApplication.mediaVerificationEnabled = mediaVerificationEnabled;

                        if (callback != null) {
                            callback.onSuccess();
                        }

                    } else {
                        if (callback != null) {
                            callback.onError(task.getException());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the user's media_relation_history into local media relations. onSyncStarted runs
     * first, even when nobody is signed in. In that case no further callback follows.
     */
    public static void syncFavourites(ReviewListener callback) {
        if (callback != null) {
            callback.onSyncStarted();
        }
        String loggedInUserId = getCurrentUserId();
        if (loggedInUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            CollectionReference colRef = getMediaRelationHistoryRef(mFirestore, loggedInUserId);
            colRef
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        // The clear and the inserts run on a new background thread, so
                        // onSyncCompleted is delivered on that thread rather than the main thread.
                        Executor executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GlobalApplication.getDatabase().clearMediaRelations();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each document is read from media_relation_history. Documents
                                // with numbers that are missing or cannot be parsed are skipped.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    try {
                                        // A missing entity_id becomes 0 and a missing user_id
                                        // becomes null. Neither causes the document to be skipped;
                                        // only like_status and time_stamp do.
                                        LocalMediaRecord userRate = new LocalMediaRecord();
                                        userRate.setEntityId(document.getData().get("entity_id") == null
                                                ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                                        userRate.setUserId(document.getData().get("user_id") == null
                                                ? null : document.getData().get("user_id").toString());
                                        userRate.setLikeStatus((document.getData().get("like_status") == null
                                                ? null : Integer.valueOf(Integer.parseInt(document.getData().get("like_status").toString()))).intValue());
                                        Long timeStamp = null;
                                        if (document.getData().get("time_stamp") != null) {
                                            timeStamp = Long.parseLong(document.getData().get("time_stamp").toString());
                                        }
                                        userRate.setTimeStamp(timeStamp.longValue());
                                        GlobalApplication.getDatabase().insertMediaRelation(userRate);
                                    } catch (NumberFormatException | NullPointerException e) {
                                        e.printStackTrace();
                                        System.out.println("data saved local for id:" + e);
                                    }
                                }
                                if (callback != null) {
                                    callback.onSyncCompleted();
                                }

                            }
                        });
                    } else {
                        System.out.println("Error getting documents: " + task.getException());
                        if (callback != null) {
                            callback.onSyncFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces profile/login_info and app_collection/883 under the user's user_detail document in
     * one batch, so both are written together or neither is. A missing photo is stored as null.
     * The outcome is only logged.
     */
    public static void saveUserProfile(FirebaseUser user, Context context) {
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        WriteBatch batch = mFirestore.batch();


        UserProfile userProfile;
        userProfile = new UserProfile(user.getUid(), user.getDisplayName(), user.getEmail(), user.getPhoneNumber(), user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
        Map<String, Object> userProfileData = userProfile.toMap();
        DocumentReference userProfileDocRef = mFirestore.collection("user_detail")
                .document(user.getUid()).collection("profile")
                .document("login_info");
        batch.set(userProfileDocRef, userProfileData);

        AppDetail appDetailItem = new AppDetail("883", context.getString(R.string.app_name), context.getPackageName(), null);

        DocumentReference itemReference = mFirestore.collection("user_detail")
                .document(user.getUid()).collection("app_collection")
                .document("883");
        batch.set(itemReference, appDetailItem.toMap());
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    System.out.println("Data saved");
                } else {
                    System.out.println("Data not saved :" + task.getException());
                }
            }
        });
    }

    /**
     * Matches every remote menu document against every requested id. A nonzero match whose status
     * is true is inserted locally as a Category. Features that are disabled or not requested are
     * not removed from the local store. Any exception while parsing ends the loop but still
     * reports onSyncCompleted. Only a failed read reports onSyncFailed.
     */
    public static void syncMenuFeatures(FirebaseFirestore mFirestore, SyncCallback callback, ArrayList<String> featureIds) {
        CollectionReference menuColRef = mFirestore.collection("/app_feature/menu_feature/list");
        menuColRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    try {
                        for (DocumentSnapshot document : task.getResult()) {
                            // A missing id becomes 0, and the fromId != 0 check below keeps such
                            // documents from ever matching.
                            int fromId = document.get("id") == null ? 0 : Integer.parseInt(document.get("id").toString());
                            for (int i = 0; i < featureIds.size(); i++) {
                                // For featureIds ["3","7"] and a document with id 7, only i = 1
                                // matches. A non-numeric requested id throws and ends the whole
                                // loop through the outer catch.
                                int givenId = (featureIds.get(i) == null ? 0 : Integer.parseInt(String.valueOf(featureIds.get(i))));
                                if (fromId == givenId && fromId != 0) {
                                    // The status text is parsed case-insensitively, so "TRUE"
                                    // enables the feature and any other text disables it.
                                    boolean enabled = document.get("status") == null ? false : Boolean.parseBoolean(document.get("status").toString());
                                    if (enabled) {
                                        Category category = new Category();
                                        category.setId(fromId);

                                        if (document.get("name") != null) {
                                            category.setName(document.get("name").toString());
                                        }
                                        if (document.get("query") != null) {
                                            category.setQuery(document.get("query").toString());
                                        }
                                        if (document.get("icon_url") != null) {
                                            category.setIconUrl(document.get("icon_url").toString());
                                        }
                                        if (document.get("start_date") != null) {
                                            // The value must be a Firestore Timestamp. A field of
                                            // another type throws ClassCastException, which the
                                            // outer catch handles by ending the loop.
                                            category.setStartDate(timestampToString((Timestamp) document.get("start_date")));
                                        }
                                        if (document.get("end_date") != null) {
                                            category.setEndDate(timestampToString((Timestamp) document.get("end_date")));
                                        }
                                        category.setStatus(enabled ? 1 : 0);
                                        try {
                                            // Each insert runs on its own executor, so
                                            // onSyncCompleted can fire while inserts are still
                                            // pending. A requested id listed twice is inserted
                                            // twice.
                                            ExecutorService executor = Executors.newSingleThreadExecutor();
                                            executor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    System.out.println("Inserting menu feature:" + fromId);
                                                    GlobalApplication.getDatabase().insertMenuFeature(category);
                                                }
                                            });
                                            executor.shutdown();
                                        } catch (Exception e) {
                                            System.out.println("Inserting menu feature:" + fromId + " error: " + e);
                                        }
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSyncCompleted();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onSyncCompleted();
                        }

                    }

                } else {
                    if (callback != null) {
                        callback.onSyncFailed();
                    }
                }

            }
        });
    }

    /**
     * Uploads to the given path below the bucket root. Progress can fire several times before
     * success or failure. Every callback method is skipped when progressCallback is null.
     */
    public static void uploadFileToStorage(FirebaseStorage storage, final String path,
                                           final File fileToUpload, final ProgressCallback progressCallback) {


        UploadTask uploadTaskObj = storage.getReference().child(path).putFile(Uri.fromFile(fileToUpload));
        uploadTaskObj.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception exception) {
                System.out.println("Upload failed:" + path + " -- error:" + exception);
                if (progressCallback != null) {
                    progressCallback.onError(exception);
                }
            }
        });
        uploadTaskObj.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                if (progressCallback != null) {
                    progressCallback.onSuccess();
                }
            }
        });
        uploadTaskObj.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                // Percentage as a double, then truncated. With 512 of 2048 bytes this reports
                // 25. If the total is 0, the division gives Infinity or NaN, and the int cast turns
                // those into Integer.MAX_VALUE or 0.
                double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                if (progressCallback != null) {
                    progressCallback.onProgress((int) progress);
                }

            }
        });

    }

    /**
     * Removes the recipe's media_relation_count document with the id loggedInUserId_timestamp,
     * which is the one saveUserRecipeRelation writes. Failures are only logged.
     */
    public static void deleteUserRelation(String loggedInUserId, int entityId, long timestamp) {
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        DocumentReference newUserRelationDoc;
        newUserRelationDoc = getMediaRelationDoc(mFirestore, loggedInUserId, entityId, timestamp);
        newUserRelationDoc.delete().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                System.out.println("User relation not deleted for nutral :" + e);
            }
        });
    }

    /**
     * Shows the toast for the long duration, with the given gravity and no offset.
     */
    public static void showToastWithGravity(String message, Context context, int gravity) {
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Brings every user_list entry and review document of the user's reviews in line with the
     * current account's anonymous flag, name and photo. A signed-in FirebaseAuth user is needed,
     * or the call throws inside the try and ends with only a printed stack trace. The callback
     * must be non-null once the read starts.
     */
    public static void updateUserDocs(String profileName, String loggedInUserId, ErrorCallback callback) {
        if (loggedInUserId == null) {
            return;
        }
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();

            CollectionReference colRef = db.collection("user_contribution")
                    .document("food").collection("user_collection")
                    .document(loggedInUserId)
                    .collection("review_collection");


            int isAnonymous = FirebaseAuth.getInstance().getCurrentUser().isAnonymous() ? 1 : 0;
            Map<String, Object> reviewDocUpdates = new HashMap<>();
            // Review documents get only the anonymous flag, while user_list entries also get the
            // display name and photo URL.
            reviewDocUpdates.put("is_anonymous", isAnonymous);

            Map<String, Object> userListUpdates = new HashMap<>();
            userListUpdates.put("is_anonymous", isAnonymous);
            userListUpdates.put("user_name", profileName);
            userListUpdates.put("user_image_url", getCurrentUserPhotoUrl());

            colRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        // An empty review collection reports success without writing anything.
                        if (task.getResult().size() > 0) {
                            WriteBatch batch = db.batch();
                            for (DocumentSnapshot document : task.getResult()) {
                                try {
                                    DocumentReference userListDoc;
                                    // The target ids come from each review's entity_id field, so
                                    // entity_id 12 gives recipe_12 in both places.
                                    String recipeIdPath = "recipe_" + document.get("entity_id");
                                    userListDoc = db.collection("user_contribution")
                                            .document("food")
                                            .collection("entity_collection")
                                            .document(recipeIdPath)
                                            .collection("user_list")
                                            .document(loggedInUserId);
                                    batch.update(userListDoc, userListUpdates);

                                    DocumentReference reviewDoc = colRef.document(recipeIdPath);
                                    batch.update(reviewDoc, reviewDocUpdates);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The batch is atomic. If any targeted document is missing, the update
                            // fails, none of the changes apply, and onError is called.
                            batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    System.out.println("Entity, user docs updated");
                                    callback.onSuccess();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    System.out.println("Entity, user docs update fail: " + e);
                                    callback.onError(e);
                                }
                            });
                        } else {
                            System.out.println("No data to update to new user");
                            callback.onSuccess();
                        }
                    } else {
                        System.out.println("Get Data to update new user :: FAILED");
                        callback.onError(task.getException());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both names resolve the same way: review_collection when isReview is true, otherwise
     * favourite_collection. Data therefore moves between the same-named collections of the two
     * users. The read result goes to RelationTransferListener, and setup exceptions are only
     * printed.
     */
    public static void transferUserRelations(String userId, String newUid, String entityName, boolean isReview, ErrorCallback callback) {
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            String relRef = isReview ? "review_collection" : "favourite_collection";
            String newRelRef = !isReview ? "favourite_collection" : "review_collection";

            CollectionReference usersColRef = db.collection("user_contribution")
                    .document("food").collection("user_collection");
            CollectionReference colRef = usersColRef.document(userId).collection(relRef);
            CollectionReference newColRef = usersColRef.document(newUid).collection(newRelRef);
            colRef.get().addOnCompleteListener(new RelationTransferListener(newUid, userId, entityName, isReview, newColRef, db, colRef, callback));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each review into newColRef with the full review map. The old documents are deleted
     * only after the copy commits, so a failed commit leaves the old data in place. Deletes run
     * without waiting, and callback.onSuccess does not wait for them or for the entity list
     * update. The callback must be non-null.
     */
    static void syncReviewsOrMore(ArrayList<Review> sourceList, FirebaseFirestore mFirestore,
                                  CollectionReference newColRef, CollectionReference oldColRef,
                                  String oldUserId, String newUserId, boolean updateEntityLists, ErrorCallback callback) {

        ArrayList<DocumentReference> documentsToUpdate = new ArrayList<>();
        WriteBatch batch = mFirestore.batch();
        for (Review mReview : sourceList) {
            String recipeIdPath = "recipe_" + mReview.getEntityId();
            // The document id recipe_<entityId> is the same in both collections, so each review
            // keeps its id when it moves.
            Map<String, Object> thisUserPathUpdates = mReview.toReviewMap();
            batch.set(newColRef.document(recipeIdPath), thisUserPathUpdates);
            DocumentReference relationDoc = oldColRef.document(recipeIdPath);
            documentsToUpdate.add(relationDoc);
        }
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    System.out.println("Data updated to new user");
                    for (DocumentReference ref : documentsToUpdate) {
                        ref.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                            }
                        });
                    }
                    // When requested, each recipe's user_list entry is also moved from the old
                    // user id to the new one.
                    if (updateEntityLists) {
                        updateEntityUserLists(oldUserId, newUserId, sourceList);
                    }
                    callback.onSuccess();
                } else {
                    System.out.println("Data updated to new user :: FAILED");
                    callback.onError(task.getException());
                }
            }
        });

    }

    /**
     * For each review, writes the user_list map under the new user id in the recipe's user_list
     * collection. After the batch commits, it deletes the entry under the old user id. A failed
     * commit leaves the old entries in place and is only logged.
     */
    public static void updateEntityUserLists(String oldUserId, String newUserId, ArrayList<Review> userReviewsList) {
        try {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            CollectionReference entityColRef = mFirestore.collection("user_contribution")
                    .document("food").collection("entity_collection");
            WriteBatch batch = mFirestore.batch();

            ArrayList<DocumentReference> documentsToUpdate = new ArrayList<>();
            ArrayList<CollectionReference> userListColDocs = new ArrayList<>();
            for (Review mReview : userReviewsList) {
                try {
                    DocumentReference ref;
                    String recipeIdPath = "recipe_" + mReview.getEntityId();
                    ref = entityColRef.document(recipeIdPath).collection("user_list").document(oldUserId);
                    Map<String, Object> thisUserPathUpdates = mReview.toUserListMap();
                    // set replaces any entry the new user already had for this recipe.
                    batch.set(entityColRef.document(recipeIdPath).collection("user_list").document(newUserId), thisUserPathUpdates);
                    documentsToUpdate.add(ref);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //media_relation_count refs are collected but not deleted
                try {
                    CollectionReference ref;
                    String recipeIdPath = "recipe_" + mReview.getEntityId();
                    ref = entityColRef.document(recipeIdPath).collection("media_relation_count");
                    userListColDocs.add(ref);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        System.out.println("Data updated to new user");
                        for (DocumentReference ref : documentsToUpdate) {
                            ref.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                            });
                        }
                    } else {
                        System.out.println("Data updated to new user :: FAILED");
                    }
                }
            });
            userListColDocs.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes the given favourites in one batch, then always reconciles local flags with the remote
     * list through syncFavouriteStatus, even if the commit failed. An empty or null list skips
     * straight to reconciliation. When signed out, onSyncFailed is called. The listener must be
     * non-null.
     */
    public static void saveFavouritesNonSync(ArrayList<EdubankRecipe> syncList, SyncListener listener,
                                             String languageId) {
        listener.onSyncStarted();
        String currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            WriteBatch batch = mFirestore.batch();
            if (syncList != null && syncList.size() > 0) {
                for (int i = 0; i < syncList.size(); i++) {
                    // Each favourite uses the id recipe_<id>, so pushing the same recipe twice
                    // overwrites one document.
                    final String entityNode = "recipe_" + syncList.get(i).getId();
                    FavouriteEntry itemFav = new FavouriteEntry();
                    itemFav.setEntityId(syncList.get(i).getId());
                    itemFav.setEntityName(syncList.get(i).getName());
                    itemFav.setEntityImage(syncList.get(i).getImage());
                    itemFav.setEntityType("recipe");
                    itemFav.setLanguageId(languageId);
                    itemFav.setAppId("883");
                    Map<String, Object> favouriteRecipe = itemFav.toMap();
                    batch.set(mFirestore.collection("user_contribution")
                            .document("food").collection("user_collection").document(currentUserId).collection("favourite_collection").document(entityNode), favouriteRecipe);
                }
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            System.out.println("Data saved non sync ids");
                        } else {
                            System.out.println("Data not saved :" + task.getException());
                        }
                        syncFavouriteStatus(currentUserId, mFirestore, listener);
                    }
                });
            } else {
                syncFavouriteStatus(currentUserId, mFirestore, listener);
            }
        } else {
            listener.onSyncFailed();
        }

    }

    /**
     * Null or empty input fails before the regex runs. Otherwise the whole text must match the
     * platform EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Plain integer division with no scaling, so 1080 px with size 3 gives 360.
     */
    public static int getScreenColumnWidth(Activity activityContext, int size) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activityContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels / size;
    }

    /**
     * Holds one document per userId_timestamp for the recipe, as written by
     * saveUserRecipeRelation.
     */
    public static CollectionReference getMediaRelationCountRef(FirebaseFirestore mFirestore, int entityId) {
        return mFirestore.collection("user_contribution").document("food").collection("entity_collection")
                .document("recipe_" + entityId).collection("media_relation_count");
    }

    /**
     * The user's review collection, with one document per recipe named recipe_<id>.
     */
    public static CollectionReference getReviewCollectionRef(FirebaseFirestore mFirestore, String userId) {
        return mFirestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("review_collection");
    }

    /**
     * Uses the same recipe_<id> naming as the user_list entries, which lets the write methods
     * update both sides with a single entity id.
     */
    public static DocumentReference getReviewDoc(FirebaseFirestore mFirestore, String userId, int entityId) {
        return getReviewCollectionRef(mFirestore, userId).document("recipe_" + entityId);
    }

    /**
     * Same id format as getReviewRelationDoc but in review_relation_history. moveReviewRelations
     * rebuilds this exact format, so any change has to be made in both places.
     */
    public static DocumentReference getReviewRelationHistoryDoc(FirebaseFirestore mFirestore, String loggedInUserId, String userId, int entityId, long timestamp) {
        return mFirestore.collection("user_contribution").document("food").collection("user_collection")
                .document(loggedInUserId).collection("review_relation_history").document("recipe_" + entityId + "_" + userId + "_" + timestamp);
    }

    /**
     * Creates any missing parent directories. The folder sits inside the app-specific external
     * Podcasts directory.
     */
    public static File getOrCreateExternalDir(Context context, String folderName) {
        File folder = new File(
                context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS), folderName);

        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Like checkNetworkConnected, but it also requires the active network to be Wi-Fi. Here both
     * toast branches use a Handler on the calling thread and cancel the toast after 1000 ms. A
     * null context throws, which is caught, so the result is false.
     */
    public static Boolean checkWifiConnected(Context context, Boolean isToastRequired, String msgString) {
        Boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                status = true;
            } else if (isToastRequired) {
                if (msgString != null && !msgString.trim().equals("")) {
                    final Toast toast = Toast.makeText(context, msgString, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 1000);
                } else {
                    final Toast toast = Toast.makeText(context, context.getResources().getString(R.string.net_error_msg), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 1000);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns null when nobody is signed in or the account has no photo. updateUserDocs stores
     * this value in user_list entries.
     */
    public static String getCurrentUserPhotoUrl() {
        if (FirebaseAuth.getInstance() != null) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                if (user.getPhotoUrl() != null) {
                    return user.getPhotoUrl().toString();
                }
            }
        }
        return null;
    }

    /**
     * Starts only when a network is present, with a toast otherwise, and when no tracked download
     * is in progress. getInstance is called before logging so the analytics object exists.
     * Exceptions are printed, and no toast follows a failure.
     */
    public static void startImagePackageDownload(Context context) {
        try {
            if (ChefChiliUtils.checkNetworkConnected(context, true, null) && isDownloadNotRunning(context)) {
                ChefChiliUtils.getInstance(context).logSelectContent("Image download status", "CustomPackagesDownload Start");
                PackageDownloader downloader = new PackageDownloader(context);
                // UnzipService recognises the recipe zip by this same link.
                String link = "https://downloads.example/recipe_database_downloads/cc_tasty_pizza_recipe.zip";
                // The file name is link.substring(52): 52 is the length of the link's prefix up to
                // and including the slash after the folder name, so the name is the last path
                // segment. A new host or folder name needs a new offset.
                DownloadPackage downloadPackage = new DownloadPackage(0, link, link.substring(52), context.getString(R.string.app_name) +
                        " " + context.getString(R.string.images_package_notifcation_text), "", 0, false);
                downloader.startDownload(downloadPackage);
                // The hint toast appears after the download has been handed to PackageDownloader.
                ChefChiliUtils.showCenteredToast(R.string.image_extraction_app_behavior_msg, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the signed-in user's local reviews from review_collection. The callback is called
     * directly and must be non-null. When signed out, onSyncFailed follows right after
     * onSyncStarted.
     */
    public static void syncUserReviews(ReviewListener callback) {
        callback.onSyncStarted();
        String loggedInUserId = getCurrentUserId();
        if (loggedInUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            CollectionReference colRef = getReviewCollectionRef(mFirestore, loggedInUserId);
            colRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        Executor executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first makes the remote collection the only source. A
                                // review deleted remotely disappears locally after this sync.
                                GlobalApplication.getDatabase().clearUserReviews(loggedInUserId);
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    try {
                                        int entityId = document.getData().get("entity_id") == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString());
                                        // Reviews for recipes missing from the local database are
                                        // skipped.
                                        int extraColRecord = GlobalApplication.getDatabase().getRecipeCount(entityId);
                                        if (extraColRecord <= 0) {
                                            continue;
                                        }
                                        // A document is kept only if it has a positive rate or
                                        // non-blank text. A rate of "0" with text "  " is skipped,
                                        // while a rate of "3.5" is kept. A non-numeric user_rate
                                        // throws NumberFormatException, which drops just that
                                        // document.
                                        if ((document.getData().get("user_rate") != null && Float.parseFloat(document.getData().get("user_rate").toString()) > 0) ||
                                                (document.getData().get("user_review") != null && !document.getData().get("user_review").toString().trim().equalsIgnoreCase(""))) {
                                            Review userReview = new Review();
                                            userReview.setEntityId(entityId);
                                            if (GlobalApplication.getDatabase().isFavourite(entityId)) {
                                                userReview.setFavourite(true);
                                            }
                                            userReview.setEntityName(GlobalApplication.getDatabase().getRecipeName(entityId));
                                            if (document.getData().get("entity_image") != null) {
                                                userReview.setEntityImage(document.getData().get("entity_image").toString());
                                            }
                                            userReview.setUserId(loggedInUserId);
                                            // Missing base fields fall back to the current values:
                                            // base_user_id becomes the signed-in user and, below,
                                            // base_time_stamp becomes time_stamp.
                                            userReview.setBaseUserId(document.getData().get("base_user_id") == null
                                                    ? loggedInUserId : document.getData().get("base_user_id").toString());
                                            userReview.setRating(document.getData().get("user_rate") == null
                                                    ? 0f : Float.parseFloat(document.getData().get("user_rate").toString()));
                                            if (document.getData().get("user_image_url") != null) {
                                                userReview.setUserImageUrl(document.getData().get("user_image_url").toString());
                                            }
                                            if (document.getData().get("user_name") != null) {
                                                userReview.setUserName(document.getData().get("user_name").toString());
                                            }
                                            userReview.setTimeStamp(document.getData().get("time_stamp") == null
                                                    ? 0L : Long.parseLong(document.getData().get("time_stamp").toString()));
                                            userReview.setBaseTimeStamp(document.getData().get("base_time_stamp") == null
                                                    ? userReview.getTimeStamp() : Long.parseLong(document.getData().get("base_time_stamp").toString()));
                                            if (document.getData().get("user_review") != null) {
                                                userReview.setReviewText(document.getData().get("user_review").toString());
                                            }
                                            // A missing app_id is stored as the text "0".
                                            userReview.setAppId(document.getData().get("app_id") == null
                                                    ? "0" : document.getData().get("app_id").toString());
                                            userReview.setAppName(document.getData().get("app_name") == null
                                                    ? null : document.getData().get("app_name").toString());
                                            String tableName = null;
                                            if (document.getData().get("table_name") != null) {
                                                tableName = document.getData().get("table_name").toString();
                                            }
                                            userReview.setTableName(tableName);
                                            GlobalApplication.getDatabase().saveReview(userReview);
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        System.out.println("data saved local for id:" + e);
                                    }
                                }
                                // The flag is set before the delayed callback. onSyncCompleted is
                                // posted to the main Looper 200 ms later, so listeners run on the
                                // UI thread.
                                GlobalApplication.reviewsSynced = true;
                                System.out.println("Review sync completed");
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("Review Refresh called");
                                        callback.onSyncCompleted();
                                    }
                                }, 200);
                            }
                        });
                    } else {
                        System.out.println("Error getting documents: " + task.getException());
                        callback.onSyncFailed();
                    }
                }
            });
        } else {
            callback.onSyncFailed();
        }
    }

    /**
     * Reads the old user's review_relation_history, parses each document, and hands the list to
     * moveReviewRelations. Read failures are only logged, and no callback reports the result.
     */
    public static void transferReviewRelationHistory(String oldUserId, String newUserId) {
        try {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            CollectionReference usersColRef = mFirestore.collection("user_contribution").document("food").collection("user_collection");
            usersColRef.document(oldUserId).collection("review_relation_history").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        ArrayList<ReviewRelation> relations = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            try {
                                ReviewRelation relation = new ReviewRelation();
                                relation.setEntityId(document.getData().get("entity_id") == null
                                        ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                                relation.setUserId(document.getData().get("user_id") == null
                                        ? null : document.getData().get("user_id").toString());
                                // A document with a missing or unparsable like_status or
                                // time_stamp is left out of the move.
                                relation.setLikeStatus((document.getData().get("like_status") == null
                                        ? null : Integer.valueOf(Integer.parseInt(document.getData().get("like_status").toString()))).intValue());
                                Long timeStamp = null;
                                if (document.getData().get("time_stamp") != null) {
                                    timeStamp = Long.parseLong(document.getData().get("time_stamp").toString());
                                }
                                relation.setTimeStamp(timeStamp.longValue());
                                relations.add(relation);
                            } catch (NumberFormatException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        moveReviewRelations(relations, mFirestore, usersColRef, oldUserId, newUserId);
                    } else {
                        System.out.println("Error getting documents: " + task.getException());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds each document id from the parsed fields. Entity 7, user "abc" and timestamp 123
     * give recipe_7_abc_123. The copy is written under the new user in one batch, and only after
     * it commits are the old documents deleted one by one. A failed commit leaves the old history
     * in place.
     */
    private static void moveMediaRelations(ArrayList<LocalMediaRecord> relations, FirebaseFirestore mFirestore, CollectionReference usersColRef,
                                           String oldUserId, String newUserId) {
        WriteBatch batch = mFirestore.batch();
        ArrayList<DocumentReference> oldDocs = new ArrayList<>();
        for (LocalMediaRecord relation : relations) {
            try {
                String docId = "recipe_" + relation.getEntityId() + "_" + relation.getUserId() + "_" + relation.getTimeStamp();
                DocumentReference oldDoc = usersColRef.document(oldUserId).collection("media_relation_history").document(docId);
                batch.set(usersColRef.document(newUserId).collection("media_relation_history").document(docId), relation.toMap());
                oldDocs.add(oldDoc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    System.out.println("Data updated to new user");
                    for (DocumentReference oldDoc : oldDocs) {
                        oldDoc.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                System.out.println("Old MediaRelation Data deleted:" + oldDoc.getPath());
                            }
                        });
                    }
                } else {
                    System.out.println("Data updated to new user :: FAILED");
                }
            }
        });
    }

    /**
     * The Activity is used only to read the guest text resource.
     */
    public static String getCurrentUserDisplayName(Activity mActivity) {
        if (FirebaseAuth.getInstance() != null) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                // Fallback order is display name, then email, then the phone number, then the guest
                // text for an anonymous user. Otherwise null is returned.
                if (!TextUtils.isEmpty(user.getDisplayName())) {
                    return user.getDisplayName();
                } else if (!TextUtils.isEmpty(user.getEmail())) {
                    return user.getEmail();
                } else if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                    return user.getPhoneNumber();
                } else if (user.isAnonymous()) {
                    return mActivity.getResources().getString(R.string.sign_in_guest_text);
                }
            }
        }
        return null;
    }

    /**
     * Scales both axes from 1 down to 0.8 and back over 600 ms, reaching the smallest size at 300
     * ms. Cancelling still calls onFinish through onAnimationEnd. The callback must be non-null.
     */
    public static void shrinkView(View view, SimpleCallback callback) {
        ObjectAnimator bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.8f, 1.0f));
        bounceAnimator.setDuration(600).setInterpolator(new LinearInterpolator());
        bounceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bounceAnimator.start();
    }

    /**
     * Changes only rate, text and timestamp with update, so both documents must already exist.
     * Fields not named in the map are kept.
     */
    public static void updateReview(Review userReview, boolean isNew) {
        String loggedInUserId = getCurrentUserId();
        if (loggedInUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            WriteBatch batch = mFirestore.batch();
            DocumentReference userReviewCollectionRef = getReviewDoc(mFirestore, loggedInUserId, userReview.getEntityId());
            DocumentReference entityListRef = getUserListDoc(mFirestore, loggedInUserId, userReview.getEntityId());
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("user_rate", userReview.getRating());
            objectMap.put("user_review", userReview.getReviewText());
            objectMap.put("time_stamp", userReview.getTimeStamp());
            // A new review resets the vote counts and base_time_stamp to 0. An edit writes
            // base_time_stamp only when it is positive, so an existing stored value is never
            // replaced by 0.
            if (isNew) {
                objectMap.put("user_review_vote_up", 0);
                objectMap.put("user_review_vote_down", 0);
                objectMap.put("base_time_stamp", 0);
            } else {
                if (userReview.getBaseTimeStamp() > 0) {
                    objectMap.put("base_time_stamp", userReview.getBaseTimeStamp());
                }
            }

            batch.update(userReviewCollectionRef, objectMap);
            batch.update(entityListRef, objectMap);
            batch.commit().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    System.out.println("Data not saved :" + e);
                }
            });
            // The local changes run in the background after the remote batch has been started.
            // They do not wait for it, and they run even if it fails.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        RecipeDatabase localDatabase = GlobalApplication.getDatabase();
                        if (localDatabase.isFavourite(userReview.getEntityId())) {
                            userReview.setFavourite(true);
                        }
                        // A new review removes the local review row and records the recipe as
                        // reviewed. An edit saves the review row, now carrying the favourite flag
                        // copied just above.
                        if (isNew) {
                            localDatabase.deleteReview(userReview.getEntityId());
                            localDatabase.markReviewed(userReview.getUserId(), userReview.getEntityId());
                        } else {
                            GlobalApplication.getDatabase().saveReview(userReview);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();


        }
    }

    /**
     * Mirrors syncFavourites, but reads review_relation_history into the local review relations.
     * Documents with a missing or non-numeric like_status or time_stamp are dropped. When signed
     * out, only onSyncStarted is called.
     */
    public static void syncReviewHistory(ReviewListener callback) {
        if (callback != null) {
            callback.onSyncStarted();
        }

        String loggedInUserId = getCurrentUserId();
        if (loggedInUserId != null) {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();

            CollectionReference colRef = mFirestore.collection("user_contribution")
                    .document("food").collection("user_collection")
                    .document(loggedInUserId)
                    .collection("review_relation_history");
            colRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        Executor executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GlobalApplication.getDatabase().clearReviewRelations();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    try {
                                        ReviewRelation userRate = new ReviewRelation();
                                        userRate.setEntityId(document.getData().get("entity_id") == null
                                                ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                                        userRate.setUserId(document.getData().get("user_id") == null
                                                ? null : document.getData().get("user_id").toString());
                                        userRate.setLikeStatus((document.getData().get("like_status") == null
                                                ? null : Integer.valueOf(Integer.parseInt(document.getData().get("like_status").toString()))).intValue());
                                        Long timeStamp = null;
                                        if (document.getData().get("time_stamp") != null) {
                                            timeStamp = Long.parseLong(document.getData().get("time_stamp").toString());
                                        }
                                        userRate.setTimeStamp(timeStamp.longValue());
                                        GlobalApplication.getDatabase().insertReviewRelation(userRate);
                                    } catch (NumberFormatException | NullPointerException e) {
                                        e.printStackTrace();
                                        System.out.println("data saved local for id:" + e);
                                    }
                                }
                                // Runs on the background thread once every document has been
                                // handled, however many were dropped.
                                if (callback != null) {
                                    callback.onSyncCompleted();
                                }

                            }
                        });
                    } else {
                        System.out.println("Error getting documents: " + task.getException());
                        if (callback != null) {
                            callback.onSyncFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Makes the local favourite flags match the user's remote favourite_collection. Recipes found
     * remotely are marked favourite and synced, and local favourites not found remotely are
     * cleared. onSyncCompleted is posted to the main Looper 200 ms after the work ends.
     */
    private static void syncFavouriteStatus(String userId, FirebaseFirestore mFirestore, SyncListener listener) {
        mFirestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("favourite_collection").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            try {
                                Executor executor = Executors.newSingleThreadExecutor();
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mark every recipe found in the remote favourites as favourite
                                        for (DocumentSnapshot document : task.getResult()) {
                                            // A missing entity_id looks up recipe 0. Recipes not
                                            // stored locally return null and are skipped.
                                            int entityId = 0;
                                            if (document.get("entity_id") != null) {
                                                entityId = Integer.parseInt(document.get("entity_id").toString());
                                            }
                                            EdubankRecipe recipe = GlobalApplication.getDatabase().getRecipe(entityId);
                                            if (recipe != null) {
                                                recipe.setFavourite(true);
                                                recipe.setFavouriteSynced(true);
                                                GlobalApplication.getDatabase().updateRecipe(recipe);
                                            }
                                        }
                                        // clear local favourites that are missing remotely
                                        for (EdubankRecipe recipe : GlobalApplication.getDatabase().getFavouriteRecipes()) {
                                            // The flag turns true after each non-matching document
                                            // and false at a match, which also ends the loop, so
                                            // it is true only when nothing matched. Remote ids {4,
                                            // 9} with local favourites {4, 5} keep 4 and clear 5.
                                            boolean notFavourite = false;
                                            for (DocumentSnapshot document : task.getResult()) {
                                                int entityId = document.get("entity_id") == null ? 0
                                                        : Integer.parseInt(document.get("entity_id").toString());
                                                if (document.get("app_id") != null) {
                                                    Integer.parseInt(document.get("app_id").toString());
                                                }
                                                if (recipe.getId() == entityId) {
                                                    notFavourite = false;
                                                    break;
                                                }
                                                notFavourite = true;
                                            }
                                            // With no remote documents the inner loop never runs.
                                            // This check makes sure every local favourite is
                                            // cleared in that case.
                                            if (task.getResult().size() == 0) {
                                                notFavourite = true;
                                            }
                                            if (notFavourite) {
                                                recipe.setFavourite(false);
                                                recipe.setFavouriteSynced(false);
                                                GlobalApplication.getDatabase().updateRecipe(recipe);
                                            }
                                        }
                                        GlobalApplication.favouritesSynced = true;
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                System.out.println("Favourites Refresh called");
                                                listener.onSyncCompleted();
                                            }
                                        }, 200);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onSyncFailed();
                            }
                        } else {
                            System.out.println("Error getting documents: " + task.getException());
                            listener.onSyncFailed();
                        }
                    }
                });
    }

    /**
     * Reads the old user's media_relation_history, parses each document into a LocalMediaRecord,
     * and hands the list to moveMediaRelations. Read failures are only logged.
     */
    public static void transferMediaRelationHistory(String oldUserId, String newUserId) {
        try {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            CollectionReference usersColRef = mFirestore.collection("user_contribution").document("food").collection("user_collection");
            usersColRef.document(oldUserId).collection("media_relation_history").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        ArrayList<LocalMediaRecord> relations = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            try {
                                // Documents with numbers that are missing or cannot be parsed are
                                // left out of the list that gets moved.
                                LocalMediaRecord relation = new LocalMediaRecord();
                                relation.setEntityId(document.getData().get("entity_id") == null
                                        ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                                relation.setUserId(document.getData().get("user_id") == null
                                        ? null : document.getData().get("user_id").toString());
                                relation.setLikeStatus((document.getData().get("like_status") == null
                                        ? null : Integer.valueOf(Integer.parseInt(document.getData().get("like_status").toString()))).intValue());
                                Long timeStamp = null;
                                if (document.getData().get("time_stamp") != null) {
                                    timeStamp = Long.parseLong(document.getData().get("time_stamp").toString());
                                }
                                relation.setTimeStamp(timeStamp.longValue());
                                relations.add(relation);
                            } catch (NumberFormatException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        moveMediaRelations(relations, mFirestore, usersColRef, oldUserId, newUserId);
                    } else {
                        System.out.println("Error getting documents: " + task.getException());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same copy-then-delete process as moveMediaRelations, applied to review_relation_history.
     * The id recipe_<entity>_<user>_<timestamp> is rebuilt from each relation and used in both the
     * old and new collections.
     */
    private static void moveReviewRelations(ArrayList<ReviewRelation> relations, FirebaseFirestore mFirestore, CollectionReference usersColRef,
                                            String oldUserId, String newUserId) {
        WriteBatch batch = mFirestore.batch();
        ArrayList<DocumentReference> oldDocs = new ArrayList<>();
        for (ReviewRelation relation : relations) {
            try {
                String docId = "recipe_" + relation.getEntityId() + "_" + relation.getUserId() + "_" + relation.getTimeStamp();
                DocumentReference oldDoc = usersColRef.document(oldUserId).collection("review_relation_history").document(docId);
                batch.set(usersColRef.document(newUserId).collection("review_relation_history").document(docId), relation.toMap());
                oldDocs.add(oldDoc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    System.out.println("Data updated to new user");
                    for (DocumentReference oldDoc : oldDocs) {
                        oldDoc.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                System.out.println("Old ReviewRelation Data deleted:" + oldDoc.getPath());
                            }
                        });
                    }
                } else {
                    System.out.println("Data updated to new user :: FAILED");
                }
            }
        });
    }

    /**
     * Treats a gap of more than 128 dp between the view's bottom and the bottom of the visible
     * window frame as a keyboard. At density 2.75, that threshold is 352 px.
     */
    public static boolean isKeyboardVisible(View view) {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        view.getWindowVisibleDisplayFrame(r);

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // getBottom is measured in the parent's coordinates and r.bottom in window coordinates.
        // The difference therefore measures the hidden strip when the view's parent starts at the
        // top of the window, as with a root view.
        int heightDiff = view.getBottom() - r.bottom;
        if (heightDiff > 128.0f * metrics.density) { // if more than 128dp, its probably a keyboard...
            return true;
        }
        return false;
    }

    /**
     * Accepts 6 to 24 characters drawn only from letters, digits and ! @ # $. "abc12$" passes,
     * "abc 123" fails because of the space, and "abc1" is too short.
     */
    public static boolean isValidPassword(CharSequence target) {
        String regex = "[a-zA-Z0-9\\!\\@\\#\\$]{6,24}";
        Pattern pattern = Pattern.compile(regex);
        return !TextUtils.isEmpty(target) && pattern.matcher(target).matches();
    }

    /**
     * Returns the full display width in pixels from the default display metrics.
     */
    public static int getScreenWidth(Activity activityContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activityContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Same as getLayoutWidth but with a factor of 1.6 after the integer division. 1080 px with
     * size 2 gives 540, then 864.
     */
    public static int getWideLayoutWidth(Activity activityContext, int size) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activityContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.widthPixels / size * 1.6);
    }

    /**
     * Only the first character changes, using the default locale, so "pizza" gives "Pizza". Null
     * and empty strings are returned unchanged.
     */
    public static String capitalizeFirst(String original) {
        if (original == null || original.isEmpty()) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    /**
     * Returns the first index from 1 to 18 whose "imagePackage" flag is unset. With flags 1 and 2
     * set, it returns 3. When all 18 are set, the initial value 1 is returned.
     */
    public static int getNextImagePackageIndex(Context context) {
        int foundIndex = 1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
        for (int i = 1; i <= 18; i++) {
            if (!sharedPreferences.getBoolean("imagePackage" + i, false)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Title-cases the first character after each space character and leaves the rest as it is.
     * "hot  chili oil" gives "Hot  Chili Oil", and "mIXED" gives "MIXED". Character.isSpaceChar
     * does not count tabs or newlines, so words after those are not capitalised.
     */
    public static String capitalizeWords(final String original) {
        if (original == null) {
            return null;
        }
        boolean isCaps = true;
        StringBuilder builder = new StringBuilder("");
        for (char c : original.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                isCaps = true;
            } else if (isCaps) {
                c = Character.toTitleCase(c);
                isCaps = false;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Looks up the download id saved under "downLoadId", defaulting to 0. It reports true only for
     * paused, pending or running downloads. A missing row, any other status, or an exception gives
     * false.
     */
    public static Boolean isDownloadInProgress(Context context) {
        boolean downloadInProgress = false;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(sharedPreferences.getLong("downLoadId", 0));
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_PAUSED == c.getInt(columnIndex)
                        || DownloadManager.STATUS_PENDING == c.getInt(columnIndex)
                        || DownloadManager.STATUS_RUNNING == c.getInt(columnIndex)) {
                    downloadInProgress = true;
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInProgress;
    }

    /**
     * Performs the same lookup as isDownloadInProgress with the opposite result. It starts from
     * true, so a missing row or an exception counts as not running, and startImagePackageDownload
     * may then start a new download.
     */
    public static Boolean isDownloadNotRunning(Context context) {
        boolean downloadInProgress = true;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(sharedPreferences.getLong("downLoadId", 0));
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_PAUSED == c.getInt(columnIndex)
                        || DownloadManager.STATUS_PENDING == c.getInt(columnIndex)
                        || DownloadManager.STATUS_RUNNING == c.getInt(columnIndex)) {
                    downloadInProgress = false;
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInProgress;
    }

    /**
     * Checks a runtime permission grant with ContextCompat, so it also works on older Android
     * versions.
     */
    public static boolean hasPermission(Context context, String permissionName) {
        return (ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * LOLLIPOP_MR1 is API 22, so the check is true from API 23 on.
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * API 21 and later use the dedicated notification logo, and older versions fall back to the
     * launcher icon.
     */
    public static int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.logo_notification;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Splits on any character in delim, upper-cases the first letter of each token, lower-cases
     * the rest using Locale.US, and joins the tokens with single spaces. ("HOT-chili", "-") gives
     * "Hot Chili". StringTokenizer skips runs of delimiters, so no token is empty. Null input
     * returns null, and any exception gives "".
     */
    public static String toTitleCase(String str, String delim) {

        if (str != null) {
            StringTokenizer tokenizer = new StringTokenizer(str, delim);
            try {
                StringBuilder string = new StringBuilder("");
                while (tokenizer.hasMoreElements()) {
                    final String curToken = tokenizer.nextElement().toString();
                    string.append(String.valueOf(curToken.charAt(0)).toUpperCase(Locale.US)
                            + curToken.substring(1, curToken.length()).toLowerCase(Locale.US) + " ");
                }
                return string.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        } else {
            return str;
        }
    }

    public static void installCrashHandler() {
        // Prints the stack trace, then passes the exception on to the default handler installed
        // earlier, if any.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Each call wraps the handler that was installed before it. Calling this twice therefore
        // prints each stack trace twice before the original handler runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Opens only when a network is present, with a toast otherwise. The tab uses the app's header
     * colour for the toolbar and shows the page title. Any exception, such as no app being able to
     * open the link, is printed and followed by the download_error_msg toast.
     */
    public static void openInCustomTab(Context context, String link) {
        if (checkNetworkConnected(context, true, null)) {
            try {
                androidx.browser.customtabs.CustomTabsIntent.Builder intentBuilder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.headerColor));
                intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.action_bar_color));
                intentBuilder.setShowTitle(true);
                androidx.browser.customtabs.CustomTabsIntent customTabsIntent = intentBuilder.build();
                if (customTabsIntent != null) {
                    customTabsIntent.launchUrl(context, Uri.parse(link));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ChefChiliUtils.showCenteredToast(R.string.download_error_msg, context);
            }
        }
    }

    /**
     * Reverses joinWithSeparator. "a#@#b" gives [a, b]. String.split drops trailing empty items,
     * so "a#@#" gives [a], and "" gives a list with one empty string. The marker contains no regex
     * metacharacters, so it is matched literally.
     */
    public static ArrayList<String> splitWithSeparator(String arrayString) {
        if (arrayString == null) {
            return null;
        }
        String[] splitArray = arrayString.split("#@#");
        ArrayList<String> arrayList = new ArrayList<>();
        for (String item : splitArray) {
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Rejects null, blank text, and the word null in any case after trimming, so " NULL " returns
     * false.
     */
    public static boolean isNotEmptyString(String str) {
        if (str != null && !str.trim().equalsIgnoreCase("") && !str.trim().equalsIgnoreCase("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the primary locale of the current configuration. This includes a language applied
     * earlier by setAppLocale to the same Resources.
     */
    public static Locale getCurrentLocale(Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Compares the names of the running processes reported by ActivityManager against the exact
     * name given. It returns false when the list is null.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /* For google analytics */
    private static ChefChiliUtils instance = null;
    /**
     * Created together with instance from the first context passed to getInstance. Until then it
     * is null, and the log methods below only print the resulting exception.
     */
    private static FirebaseAnalytics analytics;

    private ChefChiliUtils() {
    }

    /**
     * The first call creates the instance and the analytics object. Later calls return the same
     * instance and ignore their context.
     */
    public static ChefChiliUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ChefChiliUtils();
            analytics = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }

    public void onStart(Context context) {
    }

    public void onStop(Context context) {
    }

    public void logScreenView(String screenName) {
    }

    /**
     * Sends a SELECT_CONTENT event with screenName as the content type and message as both the
     * item id and the item name.
     */
    public void logSelectContent(String screenName, String message) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, message);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, message);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces spaces with underscores to form the event name, so "Open Recipe" is logged as
     * "Open_Recipe" with an empty parameter bundle.
     */
    public void logEvent(String event) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent(event.replaceAll(" ", "_"), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
