/*
 * Gives the app's screens a shared base activity and static helpers. getPrefs and getPrefsEditor
 * open the private "ccSharedPreference" store, which other classes also read and write. The two
 * loadImage overloads pass images to Glide with a placeholder. showSignInDialog offers a guest
 * sign-in and records it under "is_firebase_login", which the favourite toggles read later. The
 * second loadImage looks up the stored "dbPath", so local recipe images appear only once a package
 * path has been recorded.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;

import cc.seltavik.com.chefchili.callback.DismissListener;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.seltavik.cc.pizzaRecipes.R;

/**
 * Base activity of the app's screens, and the static prefs and image helpers.
 */
public class AppHelper extends AppCompatActivity {

    public static SharedPreferences getPrefs(Context context) {
        // Every caller reaches the same named file in private mode, so a value written by one
        // screen is seen by the others.
        return context.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        // Returns a new editor on each call; its changes take effect only once the caller applies
        // or commits it.
        return getPrefs(context).edit();
    }

    /**
     * Shows an image from a URL, or the placeholder when there is none.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, boolean circle) {
        // A null or empty URL skips Glide and sets the placeholder directly, so the view never
        // keeps an older image.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholder);
            return;
        }
        // The same placeholder is shown while loading and again if the load fails.
        RequestBuilder<?> request = Glide.with(context).load(url).placeholder(placeholder).error(placeholder);
        (circle ? request.circleCrop() : request).into(imageView);
    }

    /**
     * Shows a recipe image from the unzipped image packages (dbPath/images/) when it is there,
     * else from baseUrl + imageName.
     */
    public static void loadImage(Context context, String baseUrl, String imageName, ImageView imageView, boolean circle) {
        // For example, dbPath "/x/" and name "a.jpg" look for /x/images/a.jpg; only an existing
        // regular file is used, otherwise baseUrl + imageName is fetched.
        File local = new File(getPrefs(context).getString("dbPath", "") + "images/" + imageName);
        RequestBuilder<?> request = local.isFile() ? Glide.with(context).load(local) : Glide.with(context).load(baseUrl + imageName);
        request = request.placeholder(R.drawable.default_image).error(R.drawable.default_image);
        (circle ? request.circleCrop() : request).into(imageView);
    }

    /**
     * Asks the user to sign in. Signing in makes a guest user, saves its profile and marks the
     * login in the prefs; the skip button only closes the dialog.
     */
    public void showSignInDialog(boolean cancelable, String message, String skipText, boolean showSkip,
                                 boolean fromEdubank, DismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.sign_in_button_text, (dialog, which) -> {
                    // The login flag is written right after the guest sign-in returns and before
                    // the profile is saved.
                    FirebaseUser user = FirebaseAuth.getInstance().signInAsGuest();
                    getPrefsEditor(this).putBoolean("is_firebase_login", true).apply();
                    ChefChiliUtils.saveUserProfile(user, this);
                });
        // Without a negative button, the user can leave the dialog only by signing in or, when
        // cancelable, by cancelling it.
        if (showSkip) {
            builder.setNegativeButton(skipText, null);
        }
        // The listener fires on every dismissal, whether sign-in, skip or cancel closed the
        // dialog.
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener::onDismiss);
        }
        builder.show();
    }
}
