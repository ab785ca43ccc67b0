/*
 * Builds and drives a zipper scene: one root node holds 30 left teeth, 31 right teeth staggered by
 * half a tooth (each tooth carries a small Handle), and a large handle added last. Touch events
 * from SceneNode let the large handle be dragged vertically, and each move or release reports its
 * top as a fraction of the height to the ZipperListener; animateHandle moves it without touch.
 * Moving the handle does not reshape the teeth by itself. That happens only in update: teeth above
 * the handle open, left teeth narrow, right teeth slide right, small handles rotate, and the
 * bitmap slices are recropped. The boolean result says whether any tooth changed.
 */
package LanteRio.zipper;

import LanteRio.callback.ZipperListener;
import LanteRio.scene.Easing;
import LanteRio.scene.EaseFunction;
import LanteRio.scene.Handle;
import LanteRio.scene.SceneNode;
import LanteRio.scene.Tooth;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Zipper {

    /**
     * The rotation amplitude handed to Easing for the small handles: negative on the left side,
     * positive on the right.
     */
    static double bounceDistance = 40;
    /**
     * Static, so every Zipper shares one easing function.
     */
    public static EaseFunction easing = EaseFunction.easeinOutbounce;
    public int toothCount;
    public float zipperWidth;
    public float zipperHeight;
    public Handle handle;
    public SceneNode root;
    public Tooth lastTooth;
    /**
     * Set in init: step is width/30 and margin is width/90, so a width of 900 gives 30 and 10.
     */
    public float step;
    public float margin;
    public ZipperListener listener;
    public List<Tooth> topTeeth;
    public List<Tooth> bottomTeeth;
    public Bitmap toothBitmap;
    public Bitmap handleBitmap;
    public ValueAnimator animator;
    public Bitmap topBitmap;
    public Bitmap bottomBitmap;
    /**
     * True from a touch down on the large handle until the next touch up, and only then do moves
     * drag it.
     */
    boolean locked;

    /**
     * Clearing allNodes before building limits move dispatch to this zipper's nodes. init must run
     * before initHandle so the large handle is root's last child: drawn on top and hit-tested
     * first.
     */
    public Zipper(int width, int height, Bitmap toothBitmap, Bitmap topBitmap, Bitmap bottomBitmap, Bitmap handleBitmap) {

        toothCount = 30;
        this.locked = false;
        this.topBitmap = topBitmap;
        this.bottomBitmap = bottomBitmap;
        this.handleBitmap = handleBitmap;
        zipperWidth = width;
        zipperHeight = height;
        this.toothBitmap = toothBitmap;
        // Moves go to every listed node, so an earlier zipper's nodes (and bitmaps) are dropped.
        SceneNode.allNodes.clear();
        init();

        initHandle();
    }

    public void init() {
        Log.e("tag2", "init background action");

        root = new SceneNode(0, 0, zipperWidth, zipperHeight);
        step = zipperWidth / toothCount;
        margin = zipperWidth / (toothCount * 3);


        topTeeth = new ArrayList<>();
        bottomTeeth = new ArrayList<>();
        Bitmap bitmap = toothBitmap;

        // With a height of 1500, each tooth is 50 tall. The bitmap width is halved with integer
        // division, so an odd width loses half a pixel.
        double widthOfTooths = zipperWidth / 2;
        double heightOfTeeth = zipperHeight / toothCount;
        double bitmapWidth = bitmap.getWidth() / 2;
        double heightOfTeethBitmap = (double) bitmap.getHeight() / toothCount;


        SceneNode lastChild;

        for (int i = 0; i < toothCount; i++) {
            // This node is measured in bitmap pixels: the left half of toothBitmap, slice i of
            // toothCount.
            lastChild = new SceneNode(0, i * heightOfTeethBitmap, bitmapWidth, heightOfTeethBitmap);



            // Left teeth start margin left of the origin and span half the zipper width.
            lastTooth = new Tooth(-margin, i * heightOfTeeth, widthOfTooths, heightOfTeeth, lastChild, toothBitmap);
            topTeeth.add(lastTooth);
            root.addChild(lastTooth);

            Handle h = new Handle(0f, 0f, heightOfTeeth * 2, heightOfTeeth, topBitmap);
            // An empty listener still makes a node a touch target: a touch inside it sets pressed
            // and, at tooth level, counts as handled, which ends the search through the remaining
            // nodes.
            h.addTouchDownListener(new SceneNode.TouchDownListener() {
                @Override
                public void onTouchDown(double x, double y) {
                }
            });

            // With a width of 900 and a height of 1500, the offset is 450 - 100 + 10 + 30 = 390,
            // so this handle spans 380 to 480 in absolute terms.
            h.setOffsetX(lastTooth.getWidth() - h.getWidth() + margin + step);

            lastTooth.addChild(h);
            lastTooth.addTouchDownListener(new SceneNode.TouchDownListener() {
                @Override
                public void onTouchDown(double x, double y) {
                }
            });
        }

        // There is one extra right tooth, and each sits half a tooth higher than its left partner
        // (the first top is -25), so the two rows interleave.
        for (int i = 0; i < toothCount + 1; i++) {
            lastChild = new SceneNode(bitmapWidth, (i * heightOfTeethBitmap) - (heightOfTeethBitmap / 2), bitmapWidth, heightOfTeethBitmap);

            lastTooth = new Tooth(widthOfTooths + margin, (i * heightOfTeeth) - (heightOfTeeth / 2), widthOfTooths, heightOfTeeth, lastChild, toothBitmap);
            bottomTeeth.add(lastTooth);//add tooth to array
            root.addChild(lastTooth);//add tooth to scenenode

            Handle h = new Handle(0f, 0f, heightOfTeeth * 2, heightOfTeeth, bottomBitmap);
            // Hangs left of its tooth by margin plus step: 460 - 40 puts it at 420.
            h.setOffsetX(-margin - step);

            lastTooth.addChild(h);
            h.addTouchDownListener(new SceneNode.TouchDownListener() {
                @Override
                public void onTouchDown(double x, double y) {
                }
            });
            lastTooth.addTouchDownListener(new SceneNode.TouchDownListener() {
                @Override
                public void onTouchDown(double x, double y) {
                }
            });
        }
    }

    public void initHandle() {

        // A width of 900 gives a handle about 173.6 wide and 303.75 tall; centring it below puts
        // its offset near 363.2.
        handle = new Handle(0f, 0f, (zipperWidth / 7f) * 1.35, ((double) zipperWidth / 4) * 1.35, handleBitmap);
        root.addChild(handle);

        handle.setOffsetX((double) zipperWidth / 2 - handle.getWidth() / 2);



        handle.addTouchDownListener(new SceneNode.TouchDownListener() {
            @Override
            public void onTouchDown(double x, double y) {

                locked = true;
                if (listener != null) {
                    listener.onPressed();
                }
                // Stops a running animateHandle so the finger takes over.
                if (animator != null)
                    animator.cancel();
            }
        });

        handle.addTouchUpListener(new SceneNode.TouchUpListener() {
            @Override
            public void onTouchUp(double x, double y) {

                locked = false;
                Log.e("locker touch up", "touch up");
                if (listener != null)
                    listener.onReleased((float) (handle.getTop() / zipperHeight));
            }
        });

        handle.addTouchMoveListener(new SceneNode.TouchMoveListener() {
            @Override
            public void onTouchMove(SceneNode on, double x, double y) {

                if (locked) {

                    // the handle's centre follows the finger, but not above half its height
                    if (y <= ((double) on.getHeight() / 2)) {
                        return;

                    }


                    on.setOffsetY(y - (double) on.getHeight() / 2);
                    Log.e("tag3", "locker touch move listner worked inside if");
                    if (listener != null)
                        listener.onMoved((float) (handle.getTop() / zipperHeight));
                }

            }

        });
    }

    /**
     * The end value reduces to y. Values are ints, and only the handle moves; the teeth follow
     * only when update runs. The animator is kept so that a touch down can cancel it.
     */
    public void animateHandle(int y, int duration) {
        animator = ValueAnimator.ofInt((int) handle.getTop(), (int) (handle.getTop() - (handle.getTop() - y)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int top = (int) valueAnimator.getAnimatedValue();
                handle.setOffsetY(top);
            }
        });
        animator.setDuration(duration);
        animator.start();

    }

    /**
     * For each tooth, d is top minus the tooth's top. Only teeth above the handle (d > 0) are
     * opened; every other tooth is reset to the closed layout. Returns true if any tooth's width
     * (left row) or width or left edge (right row) changed.
     */
    public boolean update(double top) {
        boolean dataChanged = false;

        for (int i = 0; i < topTeeth.size(); i++) {

            Tooth tooth = topTeeth.get(i);
            if (top > tooth.getTop()) {//teeth are open  when top is getting lower
                // Easing is given d, the values w/2 and step, and a span of h/2; beyond that span
                // the width is fixed at step.
                double widthNew = Easing.ease(easing, top - tooth.getTop(), (double) zipperWidth / 2, step, (double) zipperHeight / 2);

                if (top - tooth.getTop() > (double) zipperHeight / 2) widthNew = step;
                if (tooth.getLocalWidth() != widthNew) {
                    dataChanged = true;
                    Log.e("dataChanged", "7 /" + tooth.getLocalWidth() + "/" + widthNew);


                }
                tooth.setWidth(widthNew);

                // The slice keeps the tooth's share of the bitmap: a 450-wide tooth in a 900
                // zipper with a 600-pixel bitmap uses 300 pixels, and a tooth at step width 30
                // uses 20.
                tooth.sourceNode.setWidth(tooth.getWidth() / zipperWidth * tooth.getBitmap().getWidth());
                Handle h = (Handle) tooth.getChildren().get(0);//handle group
                // Keeps the small handle anchored to the tooth's moving right edge.
                h.setOffsetX(tooth.getRight() - h.getWidth() + margin + step);
                double bounceIn = 0;
                // While the handle's left edge lies past a quarter of the width, rotation is eased
                // between 0 and -bounceDistance over h/4. Otherwise, while d is below h/2, it
                // eases back using d - h/4; after that it stays 0.
                if (h.getLeft() > (double) zipperWidth / 4) {

                    bounceIn = Easing.ease(easing, top - tooth.getTop(), 0, -bounceDistance, (double) zipperHeight / 2 / 2);
                } else if (top - tooth.getTop() < (double) zipperHeight / 2) {
                    double midFrame = (double) zipperHeight / 2;

                    bounceIn = Easing.ease(easing, top - tooth.getTop() - midFrame / 2, -bounceDistance, 0, midFrame / 2);
                }

                h.setRotation(bounceIn);
            } else {
                // A closed tooth returns to half width and a half-bitmap slice, with its handle
                // unrotated.
                double widthNew = (double) zipperWidth / 2;


                if (tooth.getLocalWidth() != widthNew) {
                    dataChanged = true;

                    Log.e("dataChanged", "5 /" + tooth.getLocalWidth() + "/" + widthNew);


                }
                tooth.setWidth(widthNew);



                Handle h = (Handle) tooth.getChildren().get(0);//handle group


                tooth.sourceNode.setWidth(tooth.getBitmap().getWidth() / 2);
                h.setOffsetX(tooth.getRight() - h.getWidth() + margin + step);
                h.setRotation(0);

            }
        }
        for (int i = 0; i < bottomTeeth.size(); i++) {
            Tooth tooth = bottomTeeth.get(i);
            Handle h = (Handle) tooth.getChildren().get(0);//handle group


            if (top > tooth.getTop()) {
                float halfWidth = zipperWidth / 2f;
                // The left edge is eased between w/2 + step and w over h/2; beyond that it sits at
                // w, which leaves zero width.
                double left = Easing.ease(easing, top - tooth.getTop(), halfWidth + step, zipperWidth, (double) zipperHeight / 2);
                if (top - tooth.getTop() > (double) zipperHeight / 2) left = zipperWidth;
                if (tooth.getLeft() != left) {
                    dataChanged = true;

                    Log.e("dataChanged", "3 /" + tooth.getLeft() + "/" + left);


                }

                tooth.setOffsetX(left);

                // The right edge stays at the zipper width, so the tooth shrinks as its left edge
                // advances.
                double widthNew = zipperWidth - left;
                if (tooth.getLocalWidth() != widthNew) {
                    dataChanged = true;

                    Log.e("dataChanged", "2 /" + tooth.getLocalWidth() + "/" + widthNew);


                }
                tooth.setWidth(widthNew);

                // Crops the bitmap from the left: a left edge of 480 in a 900 zipper with a
                // 600-pixel bitmap skips 320 pixels and keeps 280.
                double widthBit = (float) left / zipperWidth * this.toothBitmap.getWidth();

                tooth.sourceNode.setWidth(this.toothBitmap.getWidth() - widthBit);
                tooth.sourceNode.setOffsetX(widthBit);

                // Rotation is eased between 0 and bounceDistance while the centre is left of three
                // quarters of the width, then eased back over the next h/4 while the tooth still
                // has width.
                if (tooth.getCenterX() < zipperWidth / 4f * 3f) {
                    double bounceOut = Easing.ease(easing, top - tooth.getTop(), 0.0, bounceDistance, (double) zipperHeight / 2 / 2);

                    h.setRotation(bounceOut);


                } else if (tooth.getLeft() < zipperWidth) {

                    double bounceOut = Easing.ease(easing, top - tooth.getTop() - (double) zipperHeight / 2 / 2, bounceDistance, 0, (double) zipperHeight / 2 / 2);

                    h.setRotation(bounceOut);

                } else {
                    h.setRotation(0);
                }
            } else {
                float halfWidth = zipperWidth / 2f;
                // The closed position is w/2 + step, which is 480 with a width of 900, leaving a
                // tooth 420 wide.
                double left = halfWidth + step;

                if (tooth.getLeft() != left) {
                    dataChanged = true;

                    Log.e("dataChanged", "1 /" + tooth.getLeft() + "/" + left);


                }

                tooth.setOffsetX(left);
                // Root sits at 0,0, so getLeft equals the offset just set.
                tooth.setWidth(zipperWidth - tooth.getLeft());
                double widthBit = ((float) tooth.getLeft() / zipperWidth * this.toothBitmap.getWidth());
                tooth.sourceNode.setOffsetX(widthBit);
                tooth.sourceNode.setWidth(this.toothBitmap.getWidth() - widthBit);
                h.setRotation(0);
            }
        }
        return dataChanged;
    }

    public void updateToHandle() {
        // The changed flag from update is discarded here.
        update(handle.getTop());
    }


}
