package LanteRio.scene;

/**
 * The curves Easing knows.
 */
public enum EaseFunction {
    /**
     * The curve Easing.ease draws, from 0 to 1 over the duration.
     */
    easeinOutbounce
}
