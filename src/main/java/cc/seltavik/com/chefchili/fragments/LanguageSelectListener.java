/*
 * Applies a tapped language once its row's shrink animation ends: onStart disables the list so no
 * second row can be tapped, and onFinish re-enables it. Choosing the current locale only closes
 * the dialog. An "english" path part is saved straight to preferences and the app restarts at
 * Splash. Any other language needs a network check to pass, after which its details go as extras
 * to LanguageLoader; the dialog is dismissed either way.
 */
package cc.seltavik.com.chefchili.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cc.seltavik.com.chefchili.activity.LanguageLoader;
import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.callback.SimpleCallback;
import cc.seltavik.com.chefchili.dto.LanguageItem;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import java.util.ArrayList;

class LanguageSelectListener implements SimpleCallback {
    final LanguageSelectDialog fragment;
    final ListView listView;
    /**
     * Holds LanguageItem objects in the dialog's sorted order; each is cast on access.
     */
    final ArrayList languages;
    final int position;
    /**
     * May be null when no language is stored; equalsIgnoreCase(null) is false, so any pick counts
     * as a change.
     */
    final String currentLanguage;

    LanguageSelectListener(LanguageSelectDialog fragment, ListView listView, ArrayList languages, int position, String currentLanguage) {
        this.fragment = fragment;
        this.listView = listView;
        this.languages = languages;
        this.position = position;
        this.currentLanguage = currentLanguage;
    }

    @Override
    public void onStart() {
        listView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        listView.setEnabled(true);
        if (!((LanguageItem) languages.get(position)).getLocale().equalsIgnoreCase(currentLanguage)) {
            System.out.println("Selected language:" + ((LanguageItem) languages.get(position)).getName()
                    + " & locale:" + ((LanguageItem) languages.get(position)).getLocale());
            // Writes the full selection, marks the module as not extracted and resets the last
            // check time to -1.
            if (((LanguageItem) languages.get(position)).getPathPart().equalsIgnoreCase("english")) {
                fragment.loadAppData();
                ChefChiliUtils.getInstance(fragment.getActivity()).logSelectContent
                        ("Language selected", ((LanguageItem) languages.get(position)).getName());
                fragment.editor.putBoolean("sp_module_extracted", false).putString("sp_selected_app_language",
                        ((LanguageItem) languages.get(position)).getName())
                        .putString("sp_selected_app_language_path_part", ((LanguageItem) languages.get(position)).getPathPart())
                        .putString("sp_selected_app_language_locale", ((LanguageItem) languages.get(position)).getLocale())
                        .putBoolean("is_post_language_change_call", true)
                        .putLong("sp_cross_app_last_check_time", -1).apply();
                Intent intent = new Intent().setClass(fragment.getActivity(), Splash.class);
                // Clears the activities above Splash, and the current activity is finished as
                // well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().finish();
            } else if (ChefChiliUtils.checkNetworkConnected(fragment.getActivity(), true, null)) {
                fragment.loadAppData();
                // Only the module flag is written here; the new language reaches LanguageLoader
                // through the bundle below.
                fragment.editor.putBoolean("sp_module_extracted", false).apply();
                ChefChiliUtils.getInstance(fragment.getActivity()).logSelectContent
                        ("Language selected", ((LanguageItem) languages.get(position)).getName());
                Bundle bundle = new Bundle();
                bundle.putString("sp_selected_app_language", ((LanguageItem) languages.get(position)).getName());
                bundle.putString("sp_selected_app_language_path_part", ((LanguageItem) languages.get(position)).getPathPart());
                bundle.putString("sp_selected_app_language_locale", ((LanguageItem) languages.get(position)).getLocale());
                bundle.putLong("sp_cross_app_last_check_time", -1);
                bundle.putString("bk_language_module_key", ((LanguageItem) languages.get(position)).getPathPart());
                Intent intent = new Intent().setClass(fragment.getActivity(), LanguageLoader.class);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
            // Dismisses after both branches, including a failed network check.
            fragment.dismiss();
        } else {
            fragment.dismiss();
        }
    }
}
