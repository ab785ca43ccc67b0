package LanteRio.scene;

public class Easing {

    /**
     * The value between from and to at time t of duration on the curve; t is held to 0..duration.
     */
    public static double ease(EaseFunction function, double t, double from, double to, double duration) {
        // Progress as a fraction of duration: t of 150 over 300 gives 0.5, negative t gives 0, t
        // past duration gives 1.
        double p = Math.max(0, Math.min(1, t / duration));
        // easeinOutbounce: a bounce in over the first half, a bounce out over the second
        double eased = p < 0.5 ? (1 - bounceOut(1 - 2 * p)) / 2 : (1 + bounceOut(2 * p - 1)) / 2;
        return from + (to - from) * eased;
    }

    /**
     * Bounce-out on 0..1, four parabolas: 0 at p = 0 and exactly 1 at p = 1, where the last gives
     * 0.015625 + 0.984375.
     */
    static double bounceOut(double p) {
        if (p < 1 / 2.75) {
            return 7.5625 * p * p;
        } else if (p < 2 / 2.75) {
            p -= 1.5 / 2.75;
            return 7.5625 * p * p + 0.75;
        } else if (p < 2.5 / 2.75) {
            p -= 2.25 / 2.75;
            return 7.5625 * p * p + 0.9375;
        }
        p -= 2.625 / 2.75;
        return 7.5625 * p * p + 0.984375;
    }
}
