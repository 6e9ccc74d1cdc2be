package unnamed;

import com.skydoves.progressview.ProgressView;

import i.b.a.a;
import i.b.b.b_2;

/**
 * Mode 0 starts the progress view's animation, mode 1 stops it.
 */
public final
class ProgressAnimator extends b_2 implements a<i.a> {
    /**
     * Held as Object but cast to ProgressView on every call, so it must be one.
     */
    public final Object progressView;
    public final int mode;

    @Override
    public final Object a() {
        // Only modes 0 and 1 toggle animation; pass no other value.
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                throw null;
            } else {
                ((ProgressView) this.progressView).setAnimating(false);
                return i.a.a;
            }
        } else {
            ((ProgressView) this.progressView).setAnimating(true);
            return i.a.a;
        }
    }

    public ProgressAnimator(int mode, Object progressView) {
        super(0);
        this.mode = mode;
        this.progressView = progressView;
    }
}
