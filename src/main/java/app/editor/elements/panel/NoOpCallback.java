/*
 * Volley error listener that discards every error; the activity passed to the constructor is not
 * kept.
 */
package app.editor.elements.panel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.legend.textanimation.ui.editScreen.StartingActivity;

public class NoOpCallback implements Response.ErrorListener {
    public NoOpCallback(StartingActivity activity) {
    }

    // errors are ignored
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
