/*
 * Tests LanguageSelectDialog on an AppHelper host, using the preferences from AppHelper.getPrefs.
 * Picking another language while online leaves the choice unsaved, closes the dialog and starts
 * LanguageLoader. LanguageLoader writes the language preferences, applies the locale and restarts
 * at Splash with the task cleared. Offline, the pick only shows the network message, and picking
 * the current language only closes the dialog.
 */
package cc.seltavik.com.chefchili.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.seltavik.cc.pizzaRecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.activity.LanguageLoader;
import cc.seltavik.com.chefchili.activity.Splash;
import cc.seltavik.com.chefchili.dto.LanguageItem;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectDialogTest {

    private AppHelper host;
    private LanguageSelectDialog dialog;

    private SharedPreferences prefs() {
        return AppHelper.getPrefs(host);
    }

    /** Opens the dialog from a screen (not Splash) with the given language already chosen. */
    private View open(String current) {
        host = Robolectric.buildActivity(AppHelper.class).setup().get();
        if (current != null) {
            // commit writes synchronously, so the dialog sees the chosen language as soon as it is
            // shown.
            prefs().edit().putString("sp_selected_app_language_locale", current).commit();
        }
        dialog = new LanguageSelectDialog();
        // The platform fragment manager is used, so assertClosed looks the tag up there.
        dialog.show(host.getFragmentManager(), "language_select");
        TestUtil.settle();
        return dialog.getView().findViewById(R.id.close);
    }

    private void pick(String locale) {
        ListView list = dialog.getView().findViewById(R.id.selection_list);
        int i = 0;
        // Scans the adapter items until the locale matches. It then clicks the child at the same
        // index, which assumes the rows are laid out from position 0.
        while (!((LanguageItem) list.getItemAtPosition(i)).getLocale().equals(locale)) {
            i++;
        }
        list.performItemClick(list.getChildAt(i), i, i);
        TestUtil.settle();
    }

    private void assertClosed() {
        assertNull(host.getFragmentManager().findFragmentByTag("language_select"));
    }

    @Test
    public void anotherLanguageOnlineGoesThroughLanguageLoader() {
        open("en");
        pick("de");
        // The dialog itself leaves the stored locale unchanged; LanguageLoader writes the name,
        // path part and locale below.
        assertEquals("en", prefs().getString("sp_selected_app_language_locale", null));
        assertClosed();
        Intent toLoader = shadowOf(host).getNextStartedActivity();
        assertEquals(LanguageLoader.class.getName(), toLoader.getComponent().getClassName());
        // "german" is the module key the loader receives, and it is later stored as the language
        // path part.
        assertEquals("german", toLoader.getStringExtra("bk_language_module_key"));

        LanguageLoader loader = Robolectric.buildActivity(LanguageLoader.class, toLoader).setup().get();
        assertEquals("Deutsch", prefs().getString("sp_selected_app_language", null));
        assertEquals("german", prefs().getString("sp_selected_app_language_path_part", null));
        assertEquals("de", prefs().getString("sp_selected_app_language_locale", null));
        assertEquals("de", loader.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(loader).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the screens built in the old language do not stay behind
        // Splash.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(loader.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkMessageAndChangesNothing() {
        open("en");
        // Reports a disconnected Wi-Fi network as the active one, so the pick sees no connection.
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        pick("fr");
        assertEquals(host.getString(R.string.net_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("en", prefs().getString("sp_selected_app_language_locale", null));
        // No sp_module_extracted entry is written when the device is offline.
        assertFalse(prefs().contains("sp_module_extracted"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theCurrentLanguageOnlyCloses() {
        // The close button is visible when a language is already chosen.
        assertEquals(View.VISIBLE, open("de").getVisibility());
        pick("de");
        assertClosed();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(host.isFinishing());
        // Only the locale written by open() exists, so picking the current language writes no
        // preference.
        assertEquals(1, prefs().getAll().size());
    }
}
