package cc.seltavik.com.chefchili.utils;

import static android.Manifest.permission.CAMERA;
import static cc.seltavik.com.chefchili.utils.ChefChiliUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChefChiliUtilsTest {

    private static final String URL = "https://chefchili.cc/r/1";
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void formatsRatingsDatesTimesAndNames() {
        assertEquals("7.9", formatRating(7.86f));
        assertEquals("05-Mar-2021", formatDate(ctx, 5, 3, 2021));
        assertEquals("9:05 AM", formatTime(ctx, "9", "05"));
        ShadowSettings.set24HourTimeFormat(true);
        assertEquals("09:05", formatTime(ctx, "9", "05"));
        assertEquals(new Date(0).toString(), timestampToString(new Timestamp(new Date(0))));
        assertEquals("Chef Chili Pizza", toTitleCase("chef_CHILI pizza", "_ "));
        assertEquals("Pizza margherita", capitalizeFirst("pizza margherita"));
        assertEquals("Pizza Margherita\tdough", capitalizeWords("pizza margherita\tdough"));
        ArrayList<String> tags = new ArrayList<>(Arrays.asList("hot", "cheese"));
        assertEquals("hot#@#cheese", joinWithSeparator(tags));
        assertEquals(tags, splitWithSeparator("hot#@#cheese"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void checksAndScreenHelpers() {
        assertTrue(isValidEmail("cook@chefchili.cc"));
        assertFalse(isValidEmail("cook@"));
        assertTrue(isNotEmptyString("x"));
        assertFalse(isNotEmptyString(" Null "));
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            seen.add(randomInRange(3, 5));
        }
        assertEquals(new HashSet<>(Arrays.asList(3, 4, 5)), seen);
        shadowOf(ctx).grantPermissions(CAMERA);
        assertTrue(hasPermission(ctx, CAMERA));
        assertFalse(hasPermission(ctx, "android.permission.RECORD_AUDIO"));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "cc.unzip";
        shadowOf(ctx.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        assertTrue(isProcessRunning(ctx, "cc.unzip"));
        assertFalse(isProcessRunning(ctx, "cc.other"));
        ctx.getSharedPreferences("ccSharedPreference", 0).edit().putBoolean("imagePackage1", true)
                .putBoolean("imagePackage2", true).commit();
        assertEquals(3, getNextImagePackageIndex(ctx));

        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1080, getScreenWidth(a));
        assertEquals(177, getLayoutWidth(a, 7));
        assertEquals(576, getWideLayoutWidth(a, 3));
        assertEquals(270, getScreenColumnWidth(a, 4));
        assertEquals(100f, pixelsToDp(300, a), 0.001f);
        View view = new View(a);
        view.layout(0, 0, 100, 1920 + 384);
        assertFalse(isKeyboardVisible(view));
        view.layout(0, 0, 100, 1920 + 385);
        assertTrue(isKeyboardVisible(view));

        openInCustomTab(a, URL);
        assertEquals(URL, shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openInCustomTab(a, URL);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void passwordBounds() {
        assertFalse(isValidPassword("abc12"));
        assertTrue(isValidPassword("abc123"));
        assertTrue(isValidPassword("Ab1!@#$" + "x".repeat(17)));
        assertFalse(isValidPassword("x".repeat(25)));
        assertFalse(isValidPassword("abc 123"));
        assertFalse(isValidPassword(""));
    }
}
