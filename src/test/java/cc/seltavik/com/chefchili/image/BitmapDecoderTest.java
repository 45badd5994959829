/*
 * Checks three image helpers. BitmapDecoder's CROP and FIT sampling give different sizes from the
 * same file. ChefChiliUtils.blurBitmap scales its input down and mixes colours across an edge.
 * getAppIconBitmap returns the bitmap for a flat icon, one sized like the background for an
 * adaptive icon, and null for a package with no icon.
 */
package cc.seltavik.com.chefchili.image;

import static cc.seltavik.com.chefchili.image.BitmapDecoder.ScaleMode.CROP;
import static cc.seltavik.com.chefchili.image.BitmapDecoder.ScaleMode.FIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cc.seltavik.com.chefchili.utils.ChefChiliUtils;

@RunWith(RobolectricTestRunner.class)
public class BitmapDecoderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decodesSampledBlursAndReadsAppIcons() throws Exception {
        // An 800 by 400 source whose left half is red and right half is blue, so any blur shows up
        // at x = 400.
        Bitmap src = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        for (int x = 400; x < 800; x++) {
            for (int y = 0; y < 400; y++) {
                src.setPixel(x, y, Color.BLUE);
            }
        }
        File file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // CROP scales until the short side meets the 100-pixel target: 800x400 divided by 4 gives
        // 200x100. FIT scales until the long side fits: 800x400 divided by 8 gives 100x50.
        Bitmap crop = BitmapDecoder.decodeSampledBitmap(file.getPath(), 100, 100, CROP);
        assertEquals(200, crop.getWidth());
        assertEquals(100, BitmapDecoder.decodeSampledBitmap(file.getPath(), 100, 100, FIT).getWidth());

        // Quarter size, box-blurred (radius 8 in the stand-in): red and blue mix at the edge.
        Context ctx = RuntimeEnvironment.getApplication();
        // Scaling by 0.25 gives a 200-pixel width, and the colour edge moves from x = 400 to x =
        // 100. Pixel 50 is far from the edge and stays pure red, while pixel 100 sits on the edge
        // and is mixed.
        Bitmap blurred = ChefChiliUtils.blurBitmap(ctx, src, 0.25f);
        assertEquals(200, blurred.getWidth());
        assertEquals(Color.RED, blurred.getPixel(50, 50));
        assertEquals(0xff780087, blurred.getPixel(100, 50));

        PackageManager pm = ctx.getPackageManager();
        BitmapDrawable flat = new BitmapDrawable(ctx.getResources(), src);
        shadowOf(pm).setApplicationIcon("cc.flat", flat);
        // A flat BitmapDrawable icon yields its own bitmap instance, not a copy.
        assertSame(src, ChefChiliUtils.getAppIconBitmap(pm, "cc.flat"));
        Bitmap back = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        shadowOf(pm).setApplicationIcon("cc.adaptive",
                new AdaptiveIconDrawable(new BitmapDrawable(ctx.getResources(), back), flat));
        // The adaptive icon's bitmap takes the 1000 by 500 size of its background layer. The blue
        // at (500, 100) shows that the source layer is drawn over the empty background.
        Bitmap layered = ChefChiliUtils.getAppIconBitmap(pm, "cc.adaptive");
        assertEquals(1000, layered.getWidth());
        assertEquals(Color.BLUE, layered.getPixel(500, 100));
        assertNull(ChefChiliUtils.getAppIconBitmap(pm, "cc.missing"));
    }
}
