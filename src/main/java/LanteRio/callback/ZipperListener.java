/*
 * Callbacks for pressing, dragging and releasing the zipper handle.
 */
package LanteRio.callback;

public interface ZipperListener {


    void onPressed();

    void onMoved(float percentage);

    void onReleased(float percentage);

}
