/*
 * Writes a tapped photo's bitmap to a JPEG in the app's sharing folder on a background thread,
 * then opens it in FullScreenViewActivityBitmap. onPreExecute disables the image view. The view is
 * re-enabled 200 ms after the task finishes, whether or not the file was written, so repeated taps
 * do not start overlapping saves.
 */
package cc.seltavik.com.chefchili.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cc.seltavik.com.chefchili.activity.FullScreenViewActivityBitmap;
import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SaveBitmapTask extends AsyncTask<Void, Void, File> {
    final RecipeMediaAdapter adapter;
    final Bitmap bitmap;
    final ImageView imageView;

    SaveBitmapTask(RecipeMediaAdapter adapter, ImageView imageview, Bitmap bitmap1) {
        super();
        this.adapter = adapter;
        imageView = imageview;
        bitmap = bitmap1;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File file = null;
        try {
            File directory = ChefChiliUtils.getOrCreateExternalDir(adapter.context, "sharing/contributed_photos/");
            // The millisecond timestamp in the name gives each save its own file unless two saves
            // fall in the same millisecond.
            file = new File(directory.getAbsolutePath(), "contributedPhoto" + System.currentTimeMillis() + ".jpg");
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // file is null when the directory step throws or the file could not be written.
        if(file != null) {
            Bundle bundle = new Bundle();
            // The viewer activity reads the path under the 'imageNameDeepLinking' key.
            bundle.putString("imageNameDeepLinking", file.getAbsolutePath());
            Intent intent = new Intent(adapter.context, FullScreenViewActivityBitmap.class);
            intent.putExtras(bundle);
            adapter.context.startActivity(intent);
        }
        (new Handler()).postDelayed(() -> imageView.setEnabled(true), 200L);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Blocks further taps on this image while the save runs.
        imageView.setEnabled(false);
    }
}
