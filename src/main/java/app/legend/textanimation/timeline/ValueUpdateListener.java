/*
 * Receives animator frame updates and ignores them, since its handler is empty.
 */
package app.legend.textanimation.timeline;

import android.animation.ValueAnimator;

public class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
  }
}
