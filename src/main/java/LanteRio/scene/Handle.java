package LanteRio.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A node that draws its bitmap in its bounds, turned by its rotation about its centre.
 */
public class Handle extends SceneNode {

    private final Bitmap bitmap;

    public Handle(double x, double y, double width, double height, Bitmap bitmap) {
        super(x, y, width, height);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // The rotation is undone by restoring this save, so children are drawn after it unrotated.
        int saveCount = canvas.save();
        canvas.rotate((float) getRotation(), (float) getCenterX(), (float) getCenterY());
        paint.setAlpha((int) getAlpha());
        canvas.drawBitmap(bitmap, null, getRectF(), paint);
        canvas.restoreToCount(saveCount);
        // The rotation affects only this bitmap, not the children.
        drawChildren(canvas);
    }
}
