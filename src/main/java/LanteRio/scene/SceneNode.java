/*
 * Keeps a tree of rectangles that are drawn onto an Android Canvas and tested against touches.
 * Each node stores its offsets relative to its parent, and the absolute edges and alpha are worked
 * out by walking up the parent chain. Drawing paints a node and then its children in insertion
 * order. Touch down and touch up visit children newest-first, stop at the first child that handled
 * the event, and only then try the node itself. Move events skip the tree: dispatchMove sends them
 * to every node in the static allNodes list. A touch down sets pressed, and touch-up listeners run
 * only while pressed is set.
 */
package LanteRio.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SceneNode {


    /**
     * Kept equal to the paint's colour by setColor; while it is TRANSPARENT, draw skips this
     * node's own rectangle but still draws its children.
     */
    public int color;
    public Paint paint;
    /**
     * The node's own opacity on the Paint scale of 0 to 255; getAlpha scales it by the parent
     * chain.
     */
    protected double alpha;
    protected double width;
    protected double height;
    /**
     * Both offsets are measured from the parent's left and top edges, or from the canvas origin
     * when there is no parent.
     */
    protected double offsetX;
    protected double offsetY;
    /**
     * Zero draws a plain rectangle; any other value rounds the corners by that radius.
     */
    protected double radius;
    protected double rotation;
    public double skewX;
    public double skewY;
    public boolean visible = true;
    /**
     * These three lists stay null until the first listener of their kind is added, so every reader
     * checks for null first.
     */
    List<TouchDownListener> touchDownListeners;
    List<TouchUpListener> touchUpListeners;
    List<TouchMoveListener> touchMoveListeners;
    /**
     * Set by addChild; while it is null, the offsets are absolute coordinates.
     */
    private SceneNode parent;
    private List<SceneNode> children = new ArrayList<>();
    /**
     * Set by a touch down inside a node that has a touch-down list, and cleared by every touch up
     * that reaches the node.
     */
    public boolean pressed = false;
    /**
     * Every constructed node is appended here; a new Zipper clears it first, so it holds the nodes
     * of the newest zipper only.
     */
    public static List<SceneNode> allNodes = new ArrayList<>();


    /**
     * A new node starts fully opaque but with a transparent colour, so it paints nothing of its
     * own until setColor is called; every node is registered in allNodes.
     */
    public SceneNode(double offsetX, double offsetY, double width, double height) {
        if (allNodes == null) allNodes = new ArrayList<>();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.height = height;
        this.width = width;

        paint = new Paint();
        setAlpha(255);
        this.paint.setColor(Color.TRANSPARENT);
        this.color = Color.TRANSPARENT;
        allNodes.add(this);
    }

    /**
     * Newest nodes are visited first and no hit test is made, so every node with move listeners
     * gets every move. An exception from one listener is swallowed so that the remaining nodes are
     * still notified.
     */
    public static void dispatchMove(double x, double y) {
        for (int i = allNodes.size() - 1; i >= 0; i--) {
            try {
                allNodes.get(i).notifyMove(x, y);
            } catch (Exception e) {
            }
        }
    }

    public double getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
        this.color = color;
    }

    public void addTouchDownListener(TouchDownListener listener) {
        if (touchDownListeners == null) {
            touchDownListeners = new ArrayList<>();
        }

        touchDownListeners.add(listener);
    }

    public void addTouchUpListener(TouchUpListener listener) {
        if (touchUpListeners == null) {
            touchUpListeners = new ArrayList<>();
        }

        touchUpListeners.add(listener);
    }

    public void addTouchMoveListener(TouchMoveListener listener) {
        if (touchMoveListeners == null) {
            touchMoveListeners = new ArrayList<>();
        }

        touchMoveListeners.add(listener);
    }

    public void addChild(SceneNode sceneNode) {
        if (children == null) {
            children = new ArrayList<>();
        }

        children.add(sceneNode);

        sceneNode.parent = this;
    }

    /**
     * Rotation is in degrees about the centre, with skew after it, and both are truncated to int
     * (12.7 becomes 12). The canvas is restored before the children are drawn, so children never
     * inherit this node's rotation or skew.
     */
    public void draw(Canvas canvas) {
        try {
            int saveCount = canvas.save();
            canvas.rotate((int) getRotation(), (int) getCenterX(), (int) getCenterY());
            canvas.skew((int) skewX, (int) skewY);
            // Uses the effective alpha, that is, this node's alpha scaled by all of its ancestors.
            paint.setAlpha((int) getAlpha());
            if (color != Color.TRANSPARENT) {
                if (getRadius() == 0)
                    canvas.drawRect(getRect(), paint);

                else {

                    canvas.drawRoundRect(getRectF(), (float) radius, (float) radius, paint);
                }
            }
            canvas.restoreToCount(saveCount);
            drawChildren(canvas);
        } catch (Exception e) {
            Log.e("error drw", "on Urect " + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Tests absolute, axis-aligned bounds with the edges included, ignoring rotation and skew.
     */
    public boolean contains(double x, double y) {
        return x >= getLeft() && x <= getRight() && y >= getTop() && y <= getBottom();

    }

    public Rect getRect() {

        return new Rect((int) getLeft(), (int) getTop(), (int) getRight(), (int) getBottom());

    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Children are drawn in insertion order, so later children paint over earlier ones; an
     * exception silently skips the rest.
     */
    protected void drawChildren(Canvas canvas) {
        if (visible && children != null) {
            try {
                for (int i = 0; i < children.size(); i++) {

                    if (children.get(i) != null)
                        children.get(i).draw(canvas);
                }
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * Children are tried last-added first, which matches paint order so the topmost node wins.
     * Returns true only if at least one listener ran, so a node whose listener list exists but is
     * empty becomes pressed yet still reports false.
     */
    public boolean handleTouchDown(double x, double y) {
        boolean handled = false;

        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).handleTouchDown(x, y)) {
                return true;
            }
        }


        if (contains(x, y)) {
            if (touchDownListeners != null) {
                for (int i = 0; i < touchDownListeners.size(); i++) {
                    touchDownListeners.get(i).onTouchDown(x, y);
                    handled = true;
                }

                pressed = true;
            }
        }

        return handled;
    }

    public RectF getRectF() {
        return new RectF((float) getLeft(), (float) getTop(), (float) getRight(), (float) getBottom());
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Passes this node as the first argument, so one listener shared by several nodes can tell
     * them apart; the point is not checked against the bounds.
     */
    public void notifyMove(double x, double y) {
        if (touchMoveListeners != null) {
            for (int i = 0; i < touchMoveListeners.size(); i++) {
                touchMoveListeners.get(i).onTouchMove(this, x, y);
            }
        }

    }

    public double getHeight() {
        return height;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getWidth() {
        return width;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Unlike touch down, no coordinates are checked: any node still marked pressed receives the
     * up, which ends its press. Listeners get the node's own offsets, not the touch point.
     */
    public boolean handleTouchUp() {
        boolean handled = false;

        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).handleTouchUp()) {
                return true;
            }
        }
        if (pressed && touchUpListeners != null) {
            for (int i = 0; i < touchUpListeners.size(); i++) {
                touchUpListeners.get(i).onTouchUp(offsetX, offsetY);
                handled = true;
            }
        }
        pressed = false;


        return handled;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * The alpha is multiplied down the chain. For example, a root at 128 with a child at 255 gives
     * the child 128, and a child at 128 gives 128/255*128, about 64.3.
     */
    public double getAlpha() {
        if (parent != null) {
            return (alpha / 255) * parent.getAlpha();
        }
        return alpha;
    }

    /**
     * Adds this node's offset to the parent's absolute top, then adds the height.
     */
    public double getBottom() {
        double top;
        if (parent != null) {
            top = parent.getTop() + offsetY;
        } else {
            top = offsetY;
        }

        return top + getHeight();
    }

    public double getCenterY() {
        return (getTop() + getBottom()) / 2;
    }

    public List<SceneNode> getChildren() {
        return children;
    }

    /**
     * Sums offsets recursively. For example, a root at 0, a tooth at -10 and a handle at 390
     * inside it put the handle's left edge at 380.
     */
    public double getLeft() {
        if (parent != null) {
            return parent.getLeft() + offsetX;
        }
        return offsetX;
    }

    public double getRadius() {
        return radius;
    }

    public interface TouchDownListener {
        public void onTouchDown(double x, double y);
    }

    public interface TouchUpListener {
        public void onTouchUp(double x, double y);
    }

    public interface TouchMoveListener {
        public void onTouchMove(SceneNode on, double x, double y);
    }

    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Same chain as getLeft, plus the width.
     */
    public double getRight() {
        double left;
        if (parent != null) {
            left = parent.getLeft() + getOffsetX();
        } else {
            left = getOffsetX();
        }

        return left + getWidth();
    }

    public double getRotation() {
        return rotation;
    }



    public double getTop() {
        if (parent != null) {
            return parent.getTop() + offsetY;
        }
        return offsetY;
    }

    /**
     * Returns the stored width with no reference to the parent; in this class it matches getWidth.
     */
    public double getLocalWidth() {
        return width;
    }
}
