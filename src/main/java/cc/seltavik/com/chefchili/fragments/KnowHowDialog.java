/*
 * Shows a full-screen intro pager built from the images in the "know_how_images" asset folder,
 * pairing each image by index with an entry of the title string array and of the descriptions
 * array. onActivityCreated decodes the images and dismisses the dialog if none load or an
 * IOException occurs; otherwise setupViewPager wires the skip link, the back-key block, the
 * adapter and the tab indicator. A page-change listener keeps currentPage and the previous scroll
 * state in fields and uses them to hide the skip link and to close the dialog when the user pulls
 * past the last pages.
 */
package cc.seltavik.com.chefchili.fragments;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import cc.seltavik.com.chefchili.adapter.KnowHowPagerAdapter;
import cc.seltavik.com.chefchili.dto.KnowHowItem;

import com.seltavik.cc.pizzaRecipes.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Know how dialog fragment.
 */
public class KnowHowDialog extends DialogFragment {

    /**
     * Assigned in setupViewPager; the page listener reads its adapter count on every idle state.
     */
    public ViewPager pager;
    String[] titles;

    //as of now, description is given empty.
    String[] descriptions  = new String[]{
            "", "", "", "", "", "", "", ""
    };
    /**
     * Updated by onPageSelected and compared against the adapter's last two positions.
     */
    public int currentPage = 0;
    /**
     * Holds the scroll state from the previous callback, because it is written only after
     * handleScrollIdle has run.
     */
    private int scrollState;
    private TextView skipView;

    private void setupViewPager(ArrayList<KnowHowItem> array) {
        skipView = getView().findViewById(R.id.textview_skip);
        skipView.setOnClickListener(view -> KnowHowDialog.this.dismiss());
        // Returning true consumes the back key, so back never closes the dialog; skip, the
        // last-page swipe or a load failure close it instead.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        titles = getResources().getStringArray(R.array.know_how_title_array);

        getDialog().setTitle("Intro Text");
        // Stretches the dialog window to full screen, since the view was inflated with no parent
        // layout params.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pager = getView().findViewById(R.id.viewpager);
        pager.setAdapter(new KnowHowPagerAdapter(array, this));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The order matters: isSettling must see the state before this IDLE, so a page
                // change (DRAGGING, SETTLING, IDLE) is ignored while a drag that snaps back
                // (DRAGGING, IDLE) is acted on.
                handleScrollIdle(state);
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
            }

            private void handleScrollIdle(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handleIfNotSettling();
                }
            }

            // An idle state reached without settling means the user swiped against the edge.
            private void handleIfNotSettling() {
                if (!isSettling()) {
                    handleLastPages();
                }
            }

            private boolean isSettling() {
                return scrollState == ViewPager.SCROLL_STATE_SETTLING;
            }

            private void handleLastPages() {
                // With 5 pages the final position is 4: an idle pull on page 3 hides the skip
                // link, and one on page 4 dismisses the dialog.
                int finalPagePosition = pager.getAdapter().getCount() - 1;

                if (currentPage == finalPagePosition - 1) {
                    skipView.setVisibility(View.GONE);
                }

                if (currentPage == finalPagePosition) {
                    KnowHowDialog.this.dismiss();
                }
            }
        });

        TabLayout tabLayout = getView().findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The feature request must precede super.onActivityCreated, which sets the dialog's
        // content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        try {
            AssetManager am = getActivity().getAssets();
            ArrayList<KnowHowItem> itemList = new ArrayList<>();
            // The order of these names decides which title and description each image gets, so
            // each index needs an entry in both arrays.
            String[] imageList = am.list("know_how_images");
            if (imageList != null && imageList.length > 0) {
                titles = getResources().getStringArray(R.array.know_how_title_array);
                for (int i = 0; i < imageList.length; i++) {
                    // The stream is closed after each decode, even when opening a later image
                    // fails.
                    try (InputStream image = am.open("know_how_images" + File.separator + imageList[i])) {
                        Bitmap bitmap = BitmapFactory.decodeStream(image);
                        itemList.add(new KnowHowItem(titles[i], descriptions[i], bitmap));
                    }
                }
                if (itemList.size() > 0) {
                    setupViewPager(itemList);
                } else {
                    KnowHowDialog.this.dismiss();
                }
            } else {
                KnowHowDialog.this.dismiss();
            }
        } catch (IOException e) {
            e.printStackTrace();
            KnowHowDialog.this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.know_how_fragment, null, false);
    }
}
