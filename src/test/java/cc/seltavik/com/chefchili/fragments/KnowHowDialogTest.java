/*
 * Checks the know-how intro dialog that RecipeListActivity shows under the tag "know_how": its
 * pages and titles, that it is shown once, that back does not close it while skip does, and that
 * swiping past the last page closes it. Each helper settles the main looper before looking the
 * fragment up, and a null result means the dialog is closed.
 */
package cc.seltavik.com.chefchili.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.PagerAdapter;

import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;

@RunWith(RobolectricTestRunner.class)
public class KnowHowDialogTest {

    private RecipeListActivity list;

    /**
     * Builds a fresh activity on every call, so a second call shows whether the intro appears
     * again.
     */
    private KnowHowDialog intro() {
        list = Robolectric.buildActivity(RecipeListActivity.class).setup().get();
        return shown();
    }

    private KnowHowDialog shown() {
        TestUtil.settle();
        return (KnowHowDialog) list.getSupportFragmentManager().findFragmentByTag("know_how");
    }

    @Test
    public void firstRunShowsThePagesWithTheirTitlesOnce() throws Exception {
        PagerAdapter pages = intro().pager.getAdapter();
        String[] titles = list.getResources().getStringArray(R.array.know_how_title_array);
        // The page count must equal both the number of images in the know_how_images assets and
        // the number of titles.
        assertEquals(list.getAssets().list("know_how_images").length, pages.getCount());
        assertEquals(titles.length, pages.getCount());
        for (int i = 0; i < titles.length; i++) {
            // Each page is instantiated into a throwaway FrameLayout just to inspect its title and
            // image.
            View page = (View) pages.instantiateItem(new FrameLayout(list), i);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap());
        }
        // The second activity gets no dialog, so the shown-once state outlives the first activity.
        assertNull(intro());
    }

    @Test
    public void backDoesNotCloseItAndSkipDoes() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        KnowHowDialog intro = intro();
        intro.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        intro.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(shown());
        intro.getView().findViewById(R.id.textview_skip).performClick();
        assertNull(shown());
    }

    @Test
    public void swipingPastTheLastPageClosesIt() {
        KnowHowDialog intro = intro();
        // The jump to the last page is made without smooth scrolling. A drag of -200 then pulls
        // towards a next page that does not exist, which closes the dialog.
        intro.pager.setCurrentItem(intro.pager.getAdapter().getCount() - 1, false);
        assertNotNull(shown());
        intro.pager.beginFakeDrag();
        intro.pager.fakeDragBy(-200);
        intro.pager.endFakeDrag();
        assertNull(shown());
    }
}
