/*
 * Turns a LoadResult carrying JSON text into a LoadResult carrying a list of Element, keeping the
 * original status. Null data, or text that does not parse as an array of objects, yields a null
 * list. The third LoadResult argument is always null.
 */
package app.design.repository;

import app.ads.request.LoadResult;
import app.common.callbacks.Consumer;
import app.template.model.Element;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a json array into the list of elements.
 */
public class ElementListCallback implements Consumer<LoadResult<String>> {

    public final TemplateRepository repository;
    public final Consumer<LoadResult<List<Element>>> callback;

    public ElementListCallback(TemplateRepository repository, Consumer<LoadResult<List<Element>>> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void accept(LoadResult<String> result) {
        List<Element> elements;
        if (result.data != null) {
            try {
                JSONArray array = new JSONArray(result.data);
                elements = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Element element = new Element();
                    element.parseFromJson((JSONObject) array.get(i));
                    elements.add(element);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                elements = null;
            }
        } else {
            elements = null;
        }
        // The consumer is called exactly once, even on failure, so it must check the list for null
        // instead of trusting the status alone. For example, status SUCCESS with data "oops" still
        // delivers a null list.
        callback.accept(new LoadResult<>(result.status, elements,null));
    }
}
