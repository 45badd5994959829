/*
 * Lets the user pick an app language from the language_list codes that LanguageRegistry knows,
 * with the device language listed first. The saved locale in the "ccSharedPreference" preferences
 * decides whether the close icon shows, and the "is_from_splash" argument makes the dialog
 * non-cancelable and stops loadAppData from reloading. A tapped row is shrunk by
 * ChefChiliUtils.shrinkView, and LanguageSelectListener then saves or forwards the choice through
 * the package-visible editor and loadAppData. onDismiss forwards to an optional DismissListener.
 */
package cc.seltavik.com.chefchili.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.os.ConfigurationCompat;

import cc.seltavik.com.chefchili.adapter.LanguageListAdapter;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.callback.DismissListener;
import cc.seltavik.com.chefchili.data.LanguageRegistry;
import cc.seltavik.com.chefchili.dto.LanguageItem;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.seltavik.cc.pizzaRecipes.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Language select dialog fragment.
 */
public class LanguageSelectDialog extends DialogFragment {

    private boolean fromSplash;

    /**
     * Created in onActivityCreated and written by LanguageSelectListener, so it is null before
     * that call.
     */
    SharedPreferences.Editor editor;

    private SharedPreferences prefs;

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run before super.onActivityCreated, which attaches the content view to the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            fromSplash = getArguments().getBoolean("is_from_splash", false);
        }
        if (fromSplash) {
            setCancelable(false);
        }
        String languageDefaultManual;
        prefs = getActivity().getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Null means no language has been chosen yet.
        String currentLanguage = prefs.getString("sp_selected_app_language_locale", null);
        // Resources.getSystem() gives the device configuration, not the app's own, so this is the
        // phone's primary language code.
        languageDefaultManual = ConfigurationCompat
                .getLocales(Resources.getSystem()
                        .getConfiguration())
                .get(0).getLanguage();
        ArrayList<LanguageItem> languageList = new ArrayList<>();
        // Other languages get keys 3, 4, 5… in array order; with codes [en, de, fr] and device
        // "de", keys are en=3, de=1, fr=4, sorting to de, en, fr.
        int defaultPosition = 2;
        for (String code : getResources().getStringArray(R.array.language_list)) {
            LanguageItem item = LanguageRegistry
                    .languageMap
                    .get(code);
            // Codes with no registry entry are left out of the list.
            if (item != null) {
                // The device language sorts first, the others keep their list order.
                int sortKey;
                if (item.getLocale().equalsIgnoreCase(languageDefaultManual)) {
                    sortKey = 1;
                } else {
                    defaultPosition++;
                    sortKey = defaultPosition;
                }
                // A new item carries the sort key, so the registry's shared entry is not modified.
                languageList.add(new LanguageItem(item.getName(),
                        item.getLocale(),
                        item.getPathPart(),
                        item.getImageName(),
                        sortKey));
            }
        }
        // Collections.sort is stable, so items with equal keys keep their array order.
        Collections.sort(languageList, (o1, o2) -> Long.valueOf(o1.getSortKey()).compareTo(Long.valueOf(o2.getSortKey())));
        ImageView closeView = getView().findViewById(R.id.close);
        // With nothing saved the close icon is hidden, so the user has to pick a language.
        if (currentLanguage == null) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        closeView.setOnClickListener(view -> LanguageSelectDialog.this.dismiss());
        ListView listView = getView().findViewById(R.id.selection_list);
        LanguageListAdapter adapter = new LanguageListAdapter(getActivity(), languageList, currentLanguage, languageDefaultManual);
        listView.setAdapter(adapter);
        // The listener receives the sorted list that also backs the adapter, so position points at
        // the tapped row's item.
        listView.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long id) -> {
            ChefChiliUtils.shrinkView(view, new LanguageSelectListener(LanguageSelectDialog.this,
                    listView,
                    languageList,
                    position,
                    currentLanguage));
        });

        ImageView bgImageView = getView().findViewById(R.id.bg);
        // Hidden until the layout has been measured, then shown at the measured height.
        bgImageView.setVisibility(View.GONE);
        final RelativeLayout recipeLanguageSelectionRLayout = getView().findViewById(R.id.rl_select_base_language);

        recipeLanguageSelectionRLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the height change below, which triggers another layout pass,
                // does not run this again.
                recipeLanguageSelectionRLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = recipeLanguageSelectionRLayout.getMeasuredHeight();

                bgImageView.setVisibility(View.VISIBLE);
                bgImageView.getLayoutParams().height = height;
                bgImageView.requestLayout();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_language, null, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Runs on a background thread and returns at once, so the caller may start the next activity
     * before the reload finishes; errors are printed and swallowed.
     */
    final void loadAppData() {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (!fromSplash) {
                        (GlobalApplication.getInstance()).clearLanguageData();
                        (GlobalApplication.getInstance()).loadLanguageData();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return null;
            }
        }).execute();
    }
}
