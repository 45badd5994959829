/*
 * Drives the first launch through Robolectric. pick finds the language dialog Splash shows, clicks
 * a locale and returns whatever activity that started. restart runs the resulting Splash and
 * checks that it opens the recipe list. One test takes the offline path, then restores the saved
 * network state and finishes through LanguageLoader; the other picks English and counts the list
 * rows. The network is changed on the shared ConnectivityManager, so its original state is kept
 * and put back.
 */
package cc.seltavik.com.chefchili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.activity.LanguageLoader;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.dto.LanguageItem;

/**
 * Launches the app as a user does: the launcher, the first-run language choice, then the recipe
 * list. Prints the screen it reaches (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Taps the language in the first-run dialog of splash; returns the activity it starts. */
    private static Intent pick(Splash splash, String locale) {
        // The dialog appears through posted work, so the looper must run before the tag lookup can
        // find it.
        TestUtil.settle();
        DialogFragment dialog = (DialogFragment) splash.getFragmentManager().findFragmentByTag("language_select");
        assertNotNull("first run asks for the language", dialog);
        ListView languages = dialog.getView().findViewById(R.id.selection_list);
        // The loop stops only on a match, so the locale must be in the adapter.
        int i = 0;
        while (!((LanguageItem) languages.getItemAtPosition(i)).getLocale().equals(locale)) {
            i++;
        }
        // getChildAt(i) needs row i to be laid out as the i-th child.
        languages.performItemClick(languages.getChildAt(i), i, i);
        TestUtil.settle();
        // Null when the click started nothing, which the offline check relies on.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Runs the restarted Splash; returns its start of the recipe list. */
    private static Intent restart(Intent splash) {
        Intent toList = shadowOf(Robolectric.buildActivity(Splash.class, splash).setup().get()).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), toList.getComponent().getClassName());
        return toList;
    }

    @Test
    public void firstRunOfflineAnotherLanguageClosesSplashAndTheNextLaunchAsksAgain() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Offline, picking German starts nothing. The only effects are the network-error toast,
        // the still-unset locale and Splash finishing.
        assertNull(pick(splash, "de"));
        assertEquals(splash.getString(R.string.net_error_msg), ShadowToast.getTextOfLatestToast());
        assertNull(AppHelper.getPrefs(splash).getString("sp_selected_app_language_locale", null));
        assertTrue(splash.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Intent toLoader = pick(Robolectric.buildActivity(Splash.class).setup().get(), "de");
        assertEquals(LanguageLoader.class.getName(), toLoader.getComponent().getClassName());
        // The chain runs Splash, LanguageLoader, a restarted Splash and then the list; by its end
        // the locale is saved as "de".
        restart(shadowOf(Robolectric.buildActivity(LanguageLoader.class, toLoader).setup().get()).getNextStartedActivity());
        assertEquals("de", AppHelper.getPrefs(splash).getString("sp_selected_app_language_locale", null));
    }

    @Test
    public void firstRunAsksLanguageThenListsTheSeedRecipes() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent restart = pick(splash, "en");
        // For English, the choice restarts Splash directly instead of going through
        // LanguageLoader.
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        Intent toList = restart(restart);

        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, toList).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The adapter fills asynchronously; more than one item means recipes arrived besides the
        // trailing row.
        TestUtil.waitFor("the recipes", () -> recycler.getAdapter().getItemCount() > 1);
        // The explicit measure and the tall 20000-pixel layout make every row a child, so the loop
        // below can read all names.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 20000);

        StringBuilder screen = new StringBuilder("Screen reached: " + list.getClass().getSimpleName()
                + " \"" + ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getTitle() + "\"\n");
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                screen.append("  ").append(name.getText()).append('\n');
            }
        }
        System.out.println(screen);
        // The eight seed recipes, by rank, and the contribute row after them.
        assertEquals(9, recycler.getAdapter().getItemCount());
        TestUtil.settle();
    }
}
