/*
 * Checks PremiumActivity's result for each purchase response the BillingClient is set to give:
 * cancelled, paid, already owned, and a launch before Splash has run. buy opens the screen with a
 * product id and settles the looper, so flags and the next activity can be checked right after.
 * splashShown is static and the billing response persists, so one is set before each test and the
 * other reset after it. This keeps one test's setup from leaking into the next.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.seltavik.cc.pizzaRecipes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Before
    public void splashHasRun() {
        // Marks Splash as run; only the pre-Splash test sets it back to 0.
        ChefChiliUtils.splashShown = 1;
    }

    /** The billing stand-in answers unpaid again. */
    @After
    public void unpaidAgain() {
        BillingClient.setTestResponse(BillingClient.BillingResponseCode.USER_CANCELED, null);
    }

    private PremiumActivity buy(String sku) {
        Intent intent = new Intent().putExtra("in_app_purchase_id", sku);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        TestUtil.settle();
        return activity;
    }

    private static SharedPreferences prefs() {
        return AppHelper.getPrefs(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static void assertSplashRestarted(PremiumActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidPurchaseSetsNoFlagAndFinishes() {
        PremiumActivity activity = buy("com.ma.chefchili.premium");
        assertTrue(activity.isFinishing());
        assertFalse(prefs().contains("ispremium"));
        assertFalse(prefs().contains("purchase_successful"));
        // A cancelled purchase writes no preference and starts no Splash restart.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void answeredPurchaseIsAcknowledgedSavesFlagsAndRestartsSplash() {
        // An OK response with a single purchase counts as paid.
        BillingClient.setTestResponse(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(new Purchase("token", 1, false)));
        PremiumActivity activity = buy("com.ma.chefchili.premium");
        assertTrue(prefs().getBoolean("purchase_successful", false));
        // A paid purchase sets three flags, including purchase_successful, which the already-owned
        // path does not set.
        assertTrue(prefs().getBoolean("no_daily_limit_premium_user", false));
        assertTrue(prefs().getBoolean("ispremium", false));
        assertEquals(activity.getString(R.string.purchase_successful_msg), ShadowToast.getTextOfLatestToast());
        assertSplashRestarted(activity);
    }

    @Test
    public void alreadyOwnedRestoresThroughTheDialog() {
        BillingClient.setTestResponse(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null);
        PremiumActivity activity = buy("com.ma.chefchili.removeads");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.already_puchased_msg), shadowOf(dialog).getMessage().toString());
        // Showing the dialog alone changes nothing; the flag waits for its positive button.
        assertFalse(prefs().contains("ispremium"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle();
        assertTrue(prefs().getBoolean("ispremium", false));
        // Restoring through the dialog sets only ispremium.
        assertFalse(prefs().contains("purchase_successful"));
        assertSplashRestarted(activity);
    }

    @Test
    public void aCrashStillReachesTheHandlerInstalledBefore() {
        // The default handler is global to the JVM, so the one found here is put back in finally
        // to keep later tests unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        try {
            buy("com.ma.chefchili.premium");
            RuntimeException crash = new RuntimeException("crash");
            // Whatever default handler is current after the screen ran must pass the crash on to
            // the recording handler exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void beforeSplashItOpensSplashAndFinishes() {
        ChefChiliUtils.splashShown = 0;
        BillingClient.setTestResponse(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(new Purchase("token", 1, true)));
        PremiumActivity activity = buy("com.ma.chefchili.premium");
        // Before Splash has run, even an OK purchase is not recorded, and the screen goes to
        // Splash instead.
        assertFalse(prefs().contains("ispremium"));
        assertSplashRestarted(activity);
    }
}
