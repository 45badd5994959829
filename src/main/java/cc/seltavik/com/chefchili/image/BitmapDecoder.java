package cc.seltavik.com.chefchili.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps decoding utilities
 */
public class BitmapDecoder {

    public enum ScaleMode {
        CROP,
        FIT;
    }

    /**
     * Calculate sample size factor. CROP mode determines factor to get a scaled (bounding)
     * bitmap decoded at least as large in both dimensions as the size. FIT mode determines the sample
     * size factor so a bitmap decoded to be entirely fitted into the size.
     */
    public static int calculateSampleSize(int bitmapWidth, int bitmapHeight, int width, int height,
                                          ScaleMode mode) {
        // CROP divides along the side that is relatively shorter, so both decoded sides stay at
        // least the target size. For example, 4000x3000 into 400x400 gives 3000/400 = 7, which
        // decodes to about 571x428. Integer division floors, so a source smaller than the target
        // gives 0, which BitmapFactory treats as 1.
        int size = (float) bitmapWidth / bitmapHeight > (float) width / height ? bitmapHeight / height : bitmapWidth
                / width;
        if (mode == ScaleMode.FIT) {
            // FIT divides along the relatively longer side, so the whole image fits. The same
            // 4000x3000 into 400x400 gives 4000/400 = 10, which decodes to 400x300.
            size = (float) bitmapWidth / bitmapHeight > (float) width / height ? bitmapWidth / width : bitmapHeight
                    / height;
        }
        return size;
    }

    /**
     * Decode a bitmap
     */
    public static Bitmap decodeSampledBitmap(String path, int dstWidth, int dstHeight, ScaleMode mode) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size can be computed before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // This must be reset, or the second decode would again return only bounds and no Bitmap.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calculateSampleSize(opts.outWidth, opts.outHeight, dstWidth, dstHeight, mode);
        return BitmapFactory.decodeFile(path, opts);
    }

}
