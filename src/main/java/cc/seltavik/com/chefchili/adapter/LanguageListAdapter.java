/*
 * ListView adapter over LanguageItem rows that reuses row views and marks one locale in bold.
 */
package cc.seltavik.com.chefchili.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.seltavik.com.chefchili.dto.LanguageItem;

import com.seltavik.cc.pizzaRecipes.R;

import java.util.ArrayList;

/**
 * The rows of the language dialog: flag and name. The chosen language, or the device's while
 * none is chosen yet, is shown in bold.
 */
public class LanguageListAdapter extends ArrayAdapter<LanguageItem> {

    private final String markedLocale;

    public LanguageListAdapter(Context context, ArrayList<LanguageItem> languages, String currentLanguage, String deviceLanguage) {
        super(context, R.layout.one_item_language, languages);
        // currentLanguage wins when it is set. If both are null, no row matches, because
        // equalsIgnoreCase(null) is false, and nothing is bold.
        markedLocale = currentLanguage != null ? currentLanguage : deviceLanguage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content, so every field, the typeface included, is set
        // again on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.one_item_language, parent, false);
        LanguageItem item = getItem(position);
        TextView nameView = view.findViewById(R.id.name);
        nameView.setText(item.getName());
        // Case is ignored, so a marked "EN" still makes the "en" row bold.
        nameView.setTypeface(null, item.getLocale().equalsIgnoreCase(markedLocale) ? Typeface.BOLD : Typeface.NORMAL);
        // The flag is the drawable named by the item; 0 (none) leaves the image empty.
        ((ImageView) view.findViewById(R.id.image)).setImageResource(getContext().getResources()
                .getIdentifier(item.getImageName(), "drawable", getContext().getPackageName()));
        return view;
    }
}
