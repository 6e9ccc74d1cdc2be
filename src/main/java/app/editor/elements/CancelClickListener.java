/*
 * Handles the rendering dialog's cancel button by passing null to the dialog's callback and then
 * clearing the spin animation on its logo image.
 */
package app.editor.elements;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final RenderingDialog owner;

    public CancelClickListener(RenderingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.callback.accept(null);
        owner.gifView.clearAnimation();
    }
}
