/*
 * Reads a template count from a Volley string response and shows it in the activity's templates
 * label.
 */
package app.editor.elements.panel;

import app.legend.textanimation.ui.editScreen.StartingActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateCountCallback implements Response.Listener<String> {

    public final StartingActivity activity;

    public TemplateCountCallback(StartingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Expects an object whose templates_detail array holds an entry with temp_count; only
            // the first entry is read, and any parse failure is printed and leaves the label
            // unchanged.
            JSONArray array = object.getJSONArray("templates_detail");
            JSONObject templatesObject = array.getJSONObject(0);
            activity.templatesLabel.setText(templatesObject.getString("temp_count"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
