package LanteRio.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** The asset's image, or null when it can't be read. */
    public static Bitmap loadBitmap(String assetPath, Context context) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("ImageUtils", "can't load " + assetPath);
            return null;
        }
    }
}
