/*
 * Loads bitmaps from the app's assets and makes colour-filtered copies of them. dimBitmap and
 * applyFilter each build a ColorMatrix and hand it to draw, which paints the source through that
 * matrix onto a new ARGB_8888 bitmap of the same size and then, if asked, recycles the source. A
 * caller that passes recycle as true must not use the source bitmap afterwards.
 */
package LanteRio.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** The asset's image, or null when it can't be read. */
    public static Bitmap loadBitmap(String assetPath, Context context) {
        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("ImageUtils", "can't load " + assetPath);
            return null;
        }
    }

    /** A copy with each colour multiplied by factor; recycle frees the source. */
    public static Bitmap dimBitmap(Bitmap bitmap, float factor, boolean recycle) {
        ColorMatrix matrix = new ColorMatrix();
        // Scales red, green and blue by factor and leaves alpha at 1, so with factor 0.5 a pixel
        // with red 200 comes out with red 100.
        matrix.setScale(factor, factor, factor, 1);
        return draw(bitmap, matrix, recycle);
    }

    /** A copy at half saturation; recycle frees the source. */
    public static Bitmap applyFilter(Bitmap bitmap, boolean recycle) {
        ColorMatrix matrix = new ColorMatrix();
        // 0.5 keeps half the saturation; 0 would give greyscale and 1 the unchanged image.
        matrix.setSaturation(0.5f);
        return draw(bitmap, matrix, recycle);
    }

    static Bitmap draw(Bitmap bitmap, ColorMatrix matrix, boolean recycle) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        // Recycling waits until the copy is drawn, because the canvas reads the source pixels
        // while drawing.
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }
}
