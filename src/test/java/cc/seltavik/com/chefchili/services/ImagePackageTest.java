/*
 * Exercises the image-package download chain under Robolectric. A download is started through
 * ChefChiliUtils, then the test writes a zip to that request's destination. It marks the shadow
 * DownloadManager request finished and broadcasts ACTION_DOWNLOAD_COMPLETE, which should schedule
 * UnzipService as job 1004. Running that service's work extracts entries under dbPath/images,
 * posts notification 1456 and may enqueue the next package download. Every step shares state
 * through the "ccSharedPreference" preferences (downLoadId, dbPath, url, packageNumber and the
 * counters), so each helper reads what the step before it wrote.
 */
package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltavik.cc.pizzaRecipes.R;

import androidx.core.app.JobIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cc.seltavik.com.chefchili.TestUtil;
import cc.seltavik.com.chefchili.activity.AppHelper;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

@RunWith(RobolectricTestRunner.class)
public class ImagePackageTest {
    /**
     * Expected source of the first download; both the request URI and the stored "url" preference
     * must equal it.
     */
    private static final String LINK = "https://downloads.example/recipe_database_downloads/cc_tasty_pizza_recipe.zip";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file the app code writes; the tests read and seed download state through
     * it.
     */
    private final SharedPreferences sp = app.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
    /**
     * Shadow of the DownloadManager, giving access to enqueued requests by id and to the request
     * count.
     */
    private final ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    /**
     * Folder the zip lands in, with images extracted below it; set by downloadAndUnzip from the
     * "dbPath" preference or set directly by a test.
     */
    private String dbPath;

    @Before
    public void forgetEarlierJobSchedulers() throws Exception {
        // The enqueuer map is static (read with a null receiver), so it outlives each test's
        // application; clearing it makes this test's work go to the current JobScheduler, where
        // job 1004 can be seen as pending.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** Starts the download as the app does, lands a zip where it goes, completes it and runs the unzip job. */
    private void downloadAndUnzip() throws Exception {
        // Writes the download id, dbPath, url and packageNumber 0 to preferences, which the
        // assertions below read back.
        ChefChiliUtils.startImagePackageDownload(app);
        long id = sp.getLong("downLoadId", -1);
        // The zip is written to the request's own destination so the unzip finds it where the app
        // expects it.
        File landed = new File(shadowOf(dm.getRequest(id)).getDestination().getPath());
        assertEquals(LINK, shadowOf(dm.getRequest(id)).getUri().toString());
        dbPath = sp.getString("dbPath", "");
        assertEquals(new File(dbPath, "cc_tasty_pizza_recipe.zip"), landed);
        assertEquals(LINK, sp.getString("url", ""));
        assertEquals(0, sp.getInt("packageNumber", -1));
        // Four entries: a real 8x8 red PNG; one nested under r1.png, which cannot be made because
        // r1.png is a file; one whose name climbs out with ../ and must not be written outside
        // dbPath; and a one-byte r2.png. The asserts show the two bad entries are skipped and
        // r2.png after them is still extracted.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(landed))) {
            z.putNextEntry(new ZipEntry("r1.png"));
            Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, z);
            z.putNextEntry(new ZipEntry("r1.png/cannot_be_created.png"));
            z.write(1);
            z.putNextEntry(new ZipEntry("../x"));
            z.write(1);
            z.putNextEntry(new ZipEntry("r2.png"));
            z.write(2);
        }
        // A successful completion must schedule UnzipService as pending job 1004.
        complete(id, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(UnzipService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(1004).getService().getClassName());
        unzip();
        assertTrue(new File(dbPath, "images/r1.png").isFile());
        assertTrue(new File(dbPath, "images/r2.png").isFile());
        assertFalse(new File(dbPath, "x").exists());
        // One unzip is counted, and the zip is deleted once extracted.
        assertEquals(1, sp.getInt("ImagePackagesUnzipCount", 0));
        assertFalse(landed.exists());
    }

    private void unzip() {
        // onHandleWork is called directly rather than through the scheduler, and completion is
        // then polled for until notification 1456 carries the unzip-complete text.
        Robolectric.buildService(UnzipService.class).create().get().onHandleWork(new Intent());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        TestUtil.waitFor("the unzip", () -> {
            Notification n = shadowOf(nm).getNotification(1456);
            return n != null && app.getString(R.string.unzip_complete_notification_msg)
                    .equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        });
    }

    private void complete(long id, int status) {
        // The status is set before the broadcast because the receiver judges the download by it;
        // idling the main looper delivers the broadcast before this returns.
        shadowOf(dm.getRequest(id)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyASuccessfulDownloadIsCountedAndUnzipped() {
        // Enqueued directly rather than through the app, with packageNumber seeded as 3, so
        // success must set imagePackage3 and raise ImagePackagesDownloadedCount from 0 to 1.
        long id = app.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse(LINK)));
        sp.edit().putLong("downLoadId", id).putInt("packageNumber", 3).commit();
        // A failed status leaves counters and flags untouched and schedules no unzip.
        complete(id, DownloadManager.STATUS_FAILED);
        assertEquals(0, sp.getInt("ImagePackagesDownloadedCount", 0));
        assertFalse(sp.getBoolean("imagePackage3", false));
        assertNull(app.getSystemService(JobScheduler.class).getPendingJob(1004));
        // The same id then succeeding is counted once and schedules the unzip.
        complete(id, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(1, sp.getInt("ImagePackagesDownloadedCount", 0));
        assertTrue(sp.getBoolean("imagePackage3", false));
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1004));
    }

    @Test
    public void recipeZipIsDownloadedUnzippedThenNextPackageRequestedAndImageShows() throws Exception {
        // With DownloadImagePackages on, finishing the recipe zip must chain a second request for
        // the first image package.
        sp.edit().putBoolean("DownloadImagePackages", true).apply();
        downloadAndUnzip();
        // Two requests: the recipe zip and the next package, whose URL keeps the percent-encoded
        // space.
        assertEquals(2, dm.getRequestCount());
        String next = "https://downloads.example/image_packages/set%201.zip";
        assertEquals(next, shadowOf(dm.getRequest(sp.getLong("downLoadId", -1))).getUri().toString());
        assertEquals(next, sp.getString("url", ""));
        assertFalse(sp.getBoolean("spVarientImagePackageDownloaded", false));

        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        // A red centre pixel in the decoded bitmap shows the image came from the unzipped r1.png.
        AppHelper.loadImage(app, "http://127.0.0.1:9/", "r1.png", view, false);
        TestUtil.waitFor("the unzipped image", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4) == Color.RED);
    }

    @Test
    public void anImagePackageUnzipStartsOneNextDownload() throws Exception {
        // Seeds state as if package 1 had just downloaded, with a non-empty imageDownloadBuffer
        // still listing further work.
        dbPath = app.getFilesDir() + "/";
        sp.edit().putString("url", "https://downloads.example/image_packages/set%201.zip").putInt("packageNumber", 1)
                .putString("dbPath", dbPath).putBoolean("DownloadImagePackages", true).putString("imageDownloadBuffer", "5|")
                .putBoolean("imagePackage1", true).putInt("ImagePackagesDownloadedCount", 1).commit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(dbPath + "set%201.zip"))) {
            z.putNextEntry(new ZipEntry("p1.png"));
            z.write(1);
        }
        unzip();
        assertTrue(new File(dbPath, "images/p1.png").isFile());
        // Exactly one new request, and url advances from set%201 to set%202.
        assertEquals(1, dm.getRequestCount());
        assertEquals("https://downloads.example/image_packages/set%202.zip", sp.getString("url", ""));
        // With no zip to unzip and no package in imageDownloadBuffer, nothing more is chained.
        sp.edit().putString("imageDownloadBuffer", "").commit();
        unzip();
        assertEquals(1, dm.getRequestCount());
    }

    @Test
    public void withImagePackagesOffTheUnzipMarksAllDone() throws Exception {
        // DownloadImagePackages is left unset, so the unzip makes no further request and sets
        // spVarientImagePackageDownloaded instead.
        downloadAndUnzip();
        assertEquals(1, dm.getRequestCount());
        assertTrue(sp.getBoolean("spVarientImagePackageDownloaded", false));
    }
}
