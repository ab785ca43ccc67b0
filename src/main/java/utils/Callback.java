package utils;

/**
 * Answer to an asynchronous step. Callers override the one method their caller uses.
 */
public class Callback {

    /**
     * Each method does nothing unless overridden, so answers a caller doesn't use are dropped.
     */
    public void call(Object object) {
    }

    public void onSelected(Object item) {
    }

    public void onResult(Object result) {
    }
}
