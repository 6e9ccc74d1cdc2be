/*
 * Wraps switching a ProgressView's animation on or off as a Kotlin no-argument function, with mode
 * and view fixed at construction.
 */
package unnamed;

import com.skydoves.progressview.ProgressView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Mode 0 starts the progress view's animation, mode 1 stops it.
 */
public final
class ProgressAnimator extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Typed as Object and cast to ProgressView on each invoke, so a wrong type fails only then,
     * with ClassCastException.
     */
    public final Object progressView;
    public final int mode;

    @Override
    public final Unit invoke() {
        int currentMode = this.mode;
        if (currentMode != 0) {
            // Any mode other than 0 or 1 reaches throw null, which throws NullPointerException.
            if (currentMode != 1) {
                throw null;
            } else {
                ((ProgressView) this.progressView).setAnimating(false);
                return Unit.INSTANCE;
            }
        } else {
            ((ProgressView) this.progressView).setAnimating(true);
            return Unit.INSTANCE;
        }
    }

    public ProgressAnimator(int mode, Object progressView) {
        // Arity 0 matches Function0.
        super(0);
        this.mode = mode;
        this.progressView = progressView;
    }
}
