/*
 * Extracts a downloaded zip into the images folder under the stored dbPath and decides what to
 * download next. onHandleWork marks unzipping in shared preferences, applies the selected app
 * language and starts UnzipTask. The task picks the zip from the stored url and packageNumber,
 * calls unzipFile, and clears the flag. When the zip is found, unzipFile then calls
 * onPackageUnzipped, which raises the unzip counter, deletes the zip, and either requeues this
 * service, marks downloading finished or starts the next package. onPostExecute starts a download
 * from imageDownloadBuffer only when no step was chosen there.
 */
package cc.seltavik.com.chefchili.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.activity.PackageDownloader;
import cc.seltavik.com.chefchili.activity.RecipeDetailActivityNew;
import cc.seltavik.com.chefchili.dto.DownloadPackage;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import com.seltavik.cc.pizzaRecipes.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipService extends JobIntentService {
    /**
     * Both fields are set at the start of onHandleWork and read by UnzipTask, so the task must
     * start only after that.
     */
    private SharedPreferences prefs;
    private Context context;
    // Set once onPackageUnzipped has chosen the next step, so the task does not chain another.
    private boolean nextStepChosen;

    /**
     * Raises the unzip counter, deletes the zip and picks one next step. Example: with 5
     * downloaded and 3 unzipped before this call, the counter becomes 4, and 4 < 5 queues another
     * unzip. With 4 downloaded instead, the stop checks decide between finishing and downloading
     * the next package.
     */
    private void onPackageUnzipped(Context context, File theFile) {
        SharedPreferences sp = context.getSharedPreferences("ccSharedPreference",Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();

        int unzipCount = sp.getInt("ImagePackagesUnzipCount", 0);
        System.out.println("Package Installed="+unzipCount);
        e.putInt("ImagePackagesUnzipCount", unzipCount+1);
        e.apply();
        // Set before any branch runs, so even the finishing branch keeps onPostExecute from
        // starting another download.
        nextStepChosen = true;

        File fileToDelete = null;
        // Falls back to the path with %20 turned into spaces, the same fallback unzipFile used to
        // find the zip.
        if(!theFile.exists())
            fileToDelete = new File(theFile.getAbsolutePath().replace("%20"," "));
        else
            fileToDelete = theFile;

        try {
            if(fileToDelete.exists())
                fileToDelete.delete();
        } catch (Exception exp) {
            exp.printStackTrace();
            System.out.println("deleted successfully");
        }

        // apply() updates the in-memory preferences at once, so this read already sees the raised
        // counter.
        if(sp.getInt("ImagePackagesUnzipCount", 0)<sp.getInt("ImagePackagesDownloadedCount", 0)){
            System.out.println("after unzip & next pack called");
            // An empty intent is enough because UnzipTask reads everything from preferences; 1004
            // is this service's job id.
            JobIntentService.enqueueWork(context, UnzipService.class, 1004, new Intent());
        }
        else if((sp.getBoolean("autoDownloadOverWifi", false)
                && (!sp.getBoolean("autoDownloadOverWifi", false)
                || !ChefChiliUtils.checkWifiConnected(context, false, null)))
                || !sp.getBoolean("DownloadImagePackages", false)
                || sp.getInt("ImagePackagesDownloadedCount", 0)>=18
                || !ChefChiliUtils.checkNetworkConnected(context, true, null)){
            // Reached when auto-download over wifi is on but wifi is down, image downloads are
            // off, 18 or more packages are downloaded, or there is no network.
            System.out.println("after unzip called & all package downloaded");
            e.putBoolean("spVarientImagePackageDownloaded", true).apply();
        }else {
            System.out.println("after unzip & download pack called");
            // Downloads the index from getNextImagePackageIndex. The size label is indexed by the
            // downloaded count, so image_package_sizes needs more items than that count; an
            // out-of-range index is thrown outside this try and caught in unzipFile.
            PackageDownloader packageDownloader = new PackageDownloader(context);
            String[] packageSizes = context.getResources().getStringArray(R.array.image_package_sizes);
            int i = sp.getInt("ImagePackagesDownloadedCount", 0);
            int nextTargetedPackIndex = ChefChiliUtils.getNextImagePackageIndex(context);
            DownloadPackage downloadPackage = new DownloadPackage(nextTargetedPackIndex, "https://downloads.example/image_packages/set%20" + nextTargetedPackIndex + ".zip", "set%20" + nextTargetedPackIndex + ".zip",
                    packageSizes[i] + " " + context.getResources().getStringArray(R.array.image_package_sizes)[i],"",0,false);
            try {
                packageDownloader.startDownload(downloadPackage);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * suffix keeps a sibling such as images2 from matching images. Example: base /d/images with
     * entry ../x.jpg resolves to /d/x.jpg and is rejected.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Writes every zip entry under destination and skips entries that resolve outside it or cannot
     * be created. Errors
     * are printed, and the completion step still runs if the zip file exists.
     */
    private void unzipFile(Context context, String filePath, String destination, Boolean notifyWhenUnzipComplete) {
        InputStream inputStream;
        BufferedInputStream bufferedInputStream;
        ZipInputStream zipInputStream;
        FileOutputStream fileOutputStream;

        // Declared outside the try so the completion check below uses whichever path was found.
        File theFile = new File(filePath);

        try {
            if(!theFile.exists())
                theFile = new File(filePath.replace("%20"," "));

            if(theFile.exists()) {
                inputStream = new FileInputStream(theFile);
                bufferedInputStream = new BufferedInputStream(inputStream);
                zipInputStream = new ZipInputStream(bufferedInputStream);
                ZipEntry entry = zipInputStream.getNextEntry();
                byte[] buffer = new byte[1024];
                int count;
                while (entry != null) {
                    String fileName = entry.getName();
                    File filePath2 = new File(destination, fileName);
                    if (!isInsideDirectory(new File(destination), filePath2)) {
                        entry = zipInputStream.getNextEntry();
                        continue;
                    }
                    File parent = new File(filePath2.getParent());
                    parent.mkdirs(); // create folders if they not exist in destination
                    try {
                        // Each retry builds the same path again from the entry name and opens it
                        // anew.
                        fileOutputStream = new FileOutputStream(filePath2);
                    } catch (FileNotFoundException fileNotFound) {
                        fileNotFound.printStackTrace();

                        filePath2 = new File(destination, entry.getName());
                        try {
                            fileOutputStream = new FileOutputStream(filePath2);
                        } catch (FileNotFoundException fileNotFound2) {
                            fileNotFound2.printStackTrace();

                            filePath2 = new File(destination, entry.getName());
                            try {
                                fileOutputStream = new FileOutputStream(filePath2);
                            } catch (FileNotFoundException fileNotFound3) {
                                fileNotFound3.printStackTrace();
                                fileOutputStream = null;
                            }
                        }
                    }
                    // An entry that cannot be created after three attempts is skipped.
                    if (fileOutputStream == null) {
                        entry = zipInputStream.getNextEntry();
                        continue;
                    }
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry's bytes before getNextEntry moves on.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                    entry = zipInputStream.getNextEntry();
                }
                // An exception inside the loop skips these closes and jumps to the catch, leaving
                // the rest of the entries unextracted.
                zipInputStream.closeEntry();
                zipInputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(notifyWhenUnzipComplete) {
            try {
                if (theFile.exists()) {
                    onPackageUnzipped(context, theFile);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The service itself serves as context for the task and for all preference and
        // notification calls.
        context=UnzipService.this;
        prefs = context.getSharedPreferences("ccSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("unzippingStatus", true);
        e.apply();
        // Reset for each job, so a choice made during an earlier job handled by this instance
        // cannot suppress chaining now.
        nextStepChosen = false;

        //Makes sure unzipping happens in current selected app language
        String appLangLocale = prefs.getString("sp_selected_app_language_locale", "en");
        ChefChiliUtils.setAppLocale(context, appLangLocale);

        // apply() updates memory at once, so this read sees the true written just above.
        if(prefs.getBoolean("unzippingStatus", false))
            new UnzipTask().execute();
    }

    private class UnzipTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            try {
                // Any url other than the recipe database zip is treated as an image package named
                // set%20<packageNumber>.zip, with packageNumber defaulting to 1. For example, 4
                // gives <dbPath>set%204.zip. Both kinds extract into <dbPath>images/.
                if(!prefs.getString("url","").equalsIgnoreCase("https://downloads.example/recipe_database_downloads/cc_tasty_pizza_recipe.zip"))
                    unzipFile(context,prefs.getString("dbPath", "")+"set%20"+prefs.getInt("packageNumber",1)+".zip",prefs.getString("dbPath", "")+ "images/",true);
                else
                {
                    try {
                        // Tells the recipe screen extraction has begun. This happens only for the
                        // database zip, and only before unzipFile runs.
                        RecipeDetailActivityNew.onUnzipStarted();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    // The database zip's file name is a fixed substring of the same url, placed
                    // under dbPath.
                    unzipFile(context,prefs.getString("dbPath", "")+"https://downloads.example/recipe_database_downloads/cc_tasty_pizza_recipe.zip".substring(52),prefs.getString("dbPath", "")+"images/",true);
                }
            } catch (Exception e) {
				// The flag is cleared in the catch and again below, so it ends false on both
				// paths.
				SharedPreferences.Editor e2 = prefs.edit();
                e2.putBoolean("unzippingStatus", false);
                e2.apply();
                e.printStackTrace();
            }
			SharedPreferences.Editor e2 = prefs.edit();
            e2.putBoolean("unzippingStatus", false);
            e2.apply();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Runs on the main thread after doInBackground. The notification reuses id 1456,
                // the id used in onPreExecute.
                RecipeDetailActivityNew.onUnzipFinished();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("unzippingStatus", false);
            e.apply();
            ChefChiliUtils.showDailyNotification(context, getString(R.string.unzip_complete_notification_msg), 1456, 0);

            // Chains the next download only for image packages that onPackageUnzipped did not
            // already chain: the wifi rule must hold, downloads must be on, fewer than 18 may be
            // done, the network must be up, and imageDownloadBuffer must hold a package.
            if (!nextStepChosen
                    && !prefs.getString("url", "").equalsIgnoreCase("https://downloads.example/recipe_database_downloads/cc_tasty_pizza_recipe.zip")
                    && !prefs.getString("imageDownloadBuffer", "").isEmpty()
                    && (!prefs.getBoolean("autoDownloadOverWifi", false)
                    || (prefs.getBoolean("autoDownloadOverWifi", false)
                    && ChefChiliUtils.checkWifiConnected(context, false, null)))
                    && prefs.getBoolean("DownloadImagePackages", false)
                    && prefs.getInt("ImagePackagesDownloadedCount", 0)<18
                    && ChefChiliUtils.checkNetworkConnected(context, true, null) ) {

                // A buffer of just "|" holds no package index; it is emptied and image downloads
                // are turned off, with commit() writing synchronously.
                if(prefs.getString("imageDownloadBuffer", "").equalsIgnoreCase("|")){
                    e.putString("imageDownloadBuffer", "");
                    e.putBoolean("DownloadImagePackages", false);
                    e.commit();
                }else {
                    String[] imageDownloadMessage = getResources().getStringArray(R.array.image_package_messages);
                    // The buffer is a "|"-separated list of package indexes, and only the first is
                    // downloaded here. Example: "3|4|" starts package 3 with message item 2, since
                    // indexes start at 1.
                    StringTokenizer stringTokenizer = new StringTokenizer(prefs.getString("imageDownloadBuffer", "") , "|");
                    int targetPackageIndex = 0;
                    if(stringTokenizer .hasMoreElements())
                        targetPackageIndex = Integer.parseInt (stringTokenizer .nextElement() . toString());
                    new PackageDownloader(context).startDownload(new DownloadPackage(targetPackageIndex, "https://downloads.example/image_packages/set%20" + targetPackageIndex + ".zip",
                            "set%20"+targetPackageIndex+".zip",imageDownloadMessage[targetPackageIndex - 1],"",0,false));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Both branches show the same notification; only the database branch catches
            // exceptions from it.
            if (prefs.getString("url", "").equalsIgnoreCase("https://downloads.example/recipe_database_downloads/cc_tasty_pizza_recipe.zip")) {
                try {
                    ChefChiliUtils.showDailyNotification(context, getString(R.string.unzipping_notification_msg), 1456, 0);
                } catch (Exception e) { e.printStackTrace(); }
            }
            else
            ChefChiliUtils.showDailyNotification(context, getString(R.string.unzipping_notification_msg), 1456, 0);
        }
    }

}
