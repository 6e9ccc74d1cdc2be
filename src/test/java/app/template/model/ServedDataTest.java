package app.template.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.legend.textanimation.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.KeyPath;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The stand-in server's data, read through the app's base_url and parsed by the app's model classes and Lottie. */
@RunWith(RobolectricTestRunner.class)
public class ServedDataTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static JSONObject get(String path) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        assertEquals(path, 200, connection.getResponseCode());
        JSONObject body = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
        assertEquals(path, 200, body.getInt("status"));
        return body;
    }

    /** Lottie parses the element, and each property's key finds its layer, fill or image asset. */
    static void assertKeysMatch(String lottie, JSONArray properties) throws Exception {
        LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(lottie, null).getValue();
        assertNotNull(lottie, composition);
        LottieDrawable drawable = new LottieDrawable();
        drawable.setComposition(composition);
        for (int i = 0; i < properties.length(); i++) {
            JSONObject property = properties.getJSONObject(i);
            String type = property.getString("type");
            if (type.equals("image")) {
                assertTrue(property.toString(), composition.getImages().containsKey(property.getString("key")));
            } else if (type.equals("text")) {
                // the text delegate maps the layer's source text, the colour path finds the layer by name
                String key = property.getString("key");
                assertFalse(key, drawable.resolveKeyPath(new KeyPath("**", key)).isEmpty());
                assertTrue(key, lottie.contains("\"nm\":\"" + key + "\"") && lottie.contains("\"t\":\"" + key + "\""));
            } else {
                JSONArray keys = property.getJSONArray("key");
                String[] path = new String[keys.length()];
                for (int k = 0; k < path.length; k++) path[k] = keys.getString(k);
                assertFalse(property.toString(), drawable.resolveKeyPath(new KeyPath(path)).isEmpty());
            }
        }
    }

    @Test
    public void everyListedElementIsServedAndParses() throws Exception {
        for (int category = 0; category <= 5; category++) {
            JSONArray list = get("/Json/elements" + category + ".json").getJSONArray("data");
            assertTrue(list.length() > 0);
            for (int i = 0; i < list.length(); i++) {
                JSONObject data = get("/elements/" + list.getJSONObject(i).getLong("id") + ".json").getJSONObject("data");
                ElementInfo info = new ElementInfo();
                info.parseFromJson(data);
                assertEquals(category, info.category);
                assertKeysMatch(info.elementJson, data.getJSONArray("default_properties"));
            }
        }
    }

    @Test
    public void everyDesignHoldsServedElements() throws Exception {
        JSONArray categories = get("/Json/templates1.json").getJSONArray("data");
        StringBuilder paths = new StringBuilder("/share/designs/share-101 /designs/templateslug/sale");
        for (int c = 0; c < categories.length(); c++) {
            JSONArray templates = categories.getJSONObject(c).getJSONArray("templates");
            for (int t = 0; t < templates.length(); t++)
                paths.append(" /designs/").append(templates.getJSONObject(t).getJSONObject("template").getLong("id")).append(".json");
        }
        for (String path : paths.toString().split(" ")) {
            JSONObject data = get(path).getJSONObject("data");
            Template template = new Template();
            template.parseFromJson(data);
            assertEquals(path, data.getLong("id"), template.templateId);
            JSONArray placed = data.getJSONArray("design_elements").put(data.getJSONObject("background"));
            assertEquals(path, placed.length() - 1, template.elements.size());
            for (int i = 0; i < placed.length(); i++) {
                JSONObject element = placed.getJSONObject(i).getJSONObject("element");
                JSONObject served = get("/elements/" + element.getLong("id") + ".json").getJSONObject("data");
                assertEquals(path, served.getJSONObject("element").toString(), element.getJSONObject("element").toString());
                JSONArray properties = placed.getJSONObject(i).optJSONArray("properties");
                assertKeysMatch(element.getJSONObject("element").toString(),
                        properties != null ? properties : served.getJSONArray("default_properties"));
            }
        }
    }
}
