package LanteRio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import LanteRio.callback.ZipperListener;
import LanteRio.scene.ImageUtils;
import LanteRio.scene.SceneNode;
import LanteRio.zipper.Zipper;
import utils.Callback;

/**
 * The lock screen's zipper: draws a Zipper of the view's size and lets the user drag its handle.
 */
public class zipperView extends View {

    public Callback readyCallback;
    public Zipper zipper;
    ZipperListener listener;

    public zipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the zipper from three asset images: the wallpaper shown by the teeth, the row drawn on
     * both columns, and the handle.
     */
    public void loadImages(String wallpaperFile, String rowFile, String zipperFile) {
        Context context = getContext();
        Bitmap row = ImageUtils.loadBitmap(rowFile, context);
        // The same row bitmap serves both columns. The zipper takes the view's current size, so
        // layout must have run first, or width and height are 0.
        zipper = new Zipper(getWidth(), getHeight(), ImageUtils.loadBitmap(wallpaperFile, context), row, row,
                ImageUtils.loadBitmap(zipperFile, context));
        // A listener set before loading is passed on to the new zipper.
        zipper.listener = listener;
        // Places the teeth for the handle's starting spot before the first draw.
        zipper.updateToHandle();
        invalidate();
        // Fires only after the zipper exists, with this view as the result.
        if (readyCallback != null) {
            readyCallback.onResult(this);
        }
    }

    public void setOnScrollListener(ZipperListener listener) {
        this.listener = listener;
        // Before loadImages there is no zipper. The listener is kept and handed over there.
        if (zipper != null) {
            zipper.listener = listener;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (zipper != null) {
            zipper.root.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a zipper no touch is taken, so the events reach the views below.
        if (zipper == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // a touch on no tooth or handle, where the zipper is open, goes to the views below
                return zipper.root.handleTouchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                SceneNode.dispatchMove(event.getX(), event.getY());
                // The teeth are recomputed from the handle's new place before the redraw.
                zipper.updateToHandle();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zipper.root.handleTouchUp();
                break;
        }
        return true;
    }

    /** The handle's top at the bottom of the zipper. */
    double bottom() {
        // For example 640 − 100 = 540 for a 640-pixel zipper and a 100-pixel handle.
        return zipper.zipperHeight - zipper.handle.getHeight();
    }

    public void open() {
        animateHandle(bottom(), 300);
    }

    public void close() {
        animateHandle(0, 300);
    }

    public void moveToCenter() {
        animateHandle(bottom() / 2, 300);
    }

    public void reset(int duration) {
        animateHandle(0, duration);
    }

    /** Moves the handle's top to y, the teeth following it every frame. */
    void animateHandle(double y, int duration) {
        if (zipper == null) {
            return;
        }
        // y is cut to an int.
        zipper.animateHandle((int) y, duration);
        // Added to the animator that zipper.animateHandle leaves in zipper.animator. It redraws
        // the teeth on every frame.
        zipper.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zipper.updateToHandle();
                invalidate();
            }
        });
    }
}
