package lockscreen.zipper;

/**
 * Answer to an ad request: the ad, or null when there is none.
 */
public interface AdCallback {

    /**
     * MainActivity casts a non-null ad to a View to show it.
     */
    void onResult(Object ad);
}
