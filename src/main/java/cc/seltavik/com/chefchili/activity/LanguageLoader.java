/*
 * Switches the app language without showing a screen of its own. It copies the language, path part
 * and locale extras into the shared prefs and sets "is_post_language_change_call". It then sets
 * the locale and restarts Splash as the only activity in a new task.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

/**
 * Applies the language given in its extras (as LanguageSelectListener puts them): saves it and
 * sets the locale, then restarts Splash on a cleared stack.
 */
public class LanguageLoader extends AppHelper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String locale = extras.getString("sp_selected_app_language_locale");
        // A missing cross-app check time is stored as -1.
        getPrefs(this).edit()
                .putString("sp_selected_app_language", extras.getString("sp_selected_app_language"))
                .putString("sp_selected_app_language_path_part", extras.getString("sp_selected_app_language_path_part"))
                .putString("sp_selected_app_language_locale", locale)
                .putBoolean("is_post_language_change_call", true)
                .putLong("sp_cross_app_last_check_time", extras.getLong("sp_cross_app_last_check_time", -1))
                .apply();
        // The locale is applied to the base context after the prefs are queued and before Splash
        // starts.
        ChefChiliUtils.setAppLocale(getBaseContext(), locale);
        Intent intent = new Intent(this, Splash.class);
        // Clearing the task drops every screen built in the old language, and finish then ends
        // this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
