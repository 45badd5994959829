/*
 * Pager adapter for KnowHowDialog: one inflated know_how_item view per KnowHowItem, with the view
 * itself used as the page key.
 */
package cc.seltavik.com.chefchili.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cc.seltavik.com.chefchili.dto.KnowHowItem;
import cc.seltavik.com.chefchili.fragments.KnowHowDialog;

import com.seltavik.cc.pizzaRecipes.R;

import java.util.ArrayList;

/**
 * The know-how intro pages (know_how_item): each item's image, title and description.
 */
public class KnowHowPagerAdapter extends PagerAdapter {

    private final ArrayList<KnowHowItem> items;
    private final KnowHowDialog dialog;

    public KnowHowPagerAdapter(ArrayList<KnowHowItem> items, KnowHowDialog dialog) {
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so a page matches its key only by
        // identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with the dialog's activity, so the dialog must be attached when pages are
        // built. attachToRoot is false because the page is added to the container by hand below.
        View page = LayoutInflater.from(dialog.getActivity()).inflate(R.layout.know_how_item, container, false);
        KnowHowItem item = items.get(position);
        ((ImageView) page.findViewById(R.id.image)).setImageBitmap(item.getImage());
        ((TextView) page.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) page.findViewById(R.id.description)).setText(item.getDescription());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view itself, so removing it undoes the addView done in
        // instantiateItem.
        container.removeView((View) object);
    }
}
