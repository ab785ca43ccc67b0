package LanteRio.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A node that shows one band of a bitmap: sourceNode's bounds, in bitmap pixels, drawn into this
 * node's bounds.
 */
public class Tooth extends SceneNode {

    /**
     * Not final: assigning another node changes which band is drawn.
     */
    public SceneNode sourceNode;
    private final Bitmap bitmap;

    public Tooth(double x, double y, double width, double height, SceneNode sourceNode, Bitmap bitmap) {
        super(x, y, width, height);
        this.sourceNode = sourceNode;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAlpha((int) getAlpha());
        // sourceNode's rect is read in bitmap pixels to pick the band. A destination of another
        // size stretches it.
        canvas.drawBitmap(bitmap, sourceNode.getRect(), getRect(), paint);
        drawChildren(canvas);
    }
}
