/*
 * Edits a palette of five colors and saves it. Tapping one of the five color layers selects that
 * index, moves the indicator and syncs the pickers without writing anything. The square picker,
 * the hue strip, the swatch grid and the hex field then change the selected color. Save copies the
 * title into the palette. It then either adds a new palette when the id is 0 or replaces the
 * matching entries in the "my_palettes" list, and finishes. The starting palette comes from the
 * "palette" JSON extra, or from entries 1 to 5 of PaletteUtils.paletteColors.
 */
package app.legend.textanimation.ui.paletteCreator;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;
import app.ads.PaletteUtils;
import app.common.callbacks.ResultListener;
import app.design.network.PaletteStore;
import app.design.repository.PaletteRepository;
import app.template.model.Palette;
import app.color.picker.ColorAdapter;
import app.shared.core.util.KeyboardWatcher;

import com.google.android.material.button.MaterialButton;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaletteActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Request code of the creator; ColorPickerPanel reloads my palettes when it comes back.
     */
    public static final int REQUEST_CODE = 501;
    public Toolbar toolbar;

    public PaletteStore paletteStore;
    public Activity activity;

    // ---------------- Local Variables ---------------------

    public RecyclerView colorList;
    public ColorAdapter colorAdapter;

    public EditText titleInput;
    public TextView setColorLabel;


    public ColorPickerView colorPicker;
    public HuePickerView huePicker;

    /**
     * Both arrays hold five entries, matching the five layout ids and the fixed loops over 0..4.
     */
    public RelativeLayout[] selectIndicators = new RelativeLayout[5];
    public RelativeLayout[] colorLayers = new RelativeLayout[5];

    public Palette palette;


    /**
     * ColorPickerView reads this index through ColorCallback.outer when it writes a color.
     */
    public int selectedIndex = DEFAULT_INDEX;



    //------------------------ Initialization ----------------------------


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palette);
        activity = this;

        // This runs before PaletteUtils.paletteColors is read by the swatch adapter and the
        // default palette below.
        PaletteUtils.buildPalette(getApplicationContext());

        try { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } catch (Exception e) { }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_palette));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        paletteStore = new PaletteStore(activity);

        // color layers
        colorLayers[0] = findViewById(R.id.color1);
        colorLayers[1] = findViewById(R.id.color2);
        colorLayers[2] = findViewById(R.id.color3);
        colorLayers[3] = findViewById(R.id.color4);
        colorLayers[4] = findViewById(R.id.color5);

        // indicators
        selectIndicators[0] = findViewById(R.id.color1_select);
        selectIndicators[1] = findViewById(R.id.color2_select);
        selectIndicators[2] = findViewById(R.id.color3_select);
        selectIndicators[3] = findViewById(R.id.color4_select);
        selectIndicators[4] = findViewById(R.id.color5_select);

        for (int i = 0; i < 5;i++) {
            // The tag stores the layer's index, and the click listener reads it back and unboxes
            // it.
            colorLayers[i].setTag(i);
            colorLayers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor((int) v.getTag());
                }
            });
        }


        colorPicker = findViewById(R.id.colorSelector);

        // The callback is set before any color is applied, because applyColor casts it to
        // ColorCallback to reach this activity.
        colorPicker.setCallback(new ColorCallback(this));


        huePicker = findViewById(R.id.hueSelector);
        // Linking registers a HueCallback on the hue strip, so the strip drives the square picker.
        colorPicker.setHuePicker(huePicker);

        colorList = findViewById(R.id.colorList);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 9, GridLayoutManager.VERTICAL, false);
        colorList.setLayoutManager(layoutManager);
        colorAdapter = new ColorAdapter(activity, PaletteUtils.paletteColors, false);

        colorList.setAdapter(colorAdapter);

        colorAdapter.clickListener= new ColorAdapter.ColorClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                int color = PaletteUtils.paletteColors.get(position);
                colorLayers[selectedIndex].setBackgroundColor(color);
                // The palette slot is written here directly. syncFromColor then runs with
                // propagate false to move the pickers and hex text without writing the slot a
                // second time.
                palette.colors[selectedIndex] = color;

                if (palette.colors[selectedIndex] != null) {
                    colorPicker.syncFromColor(palette.colors[selectedIndex], false);
                }

            }
        };

        EditText hexView = findViewById(R.id.hexColor);
        colorPicker.setHexInput(hexView);

        // re-register the listener, detaching any watcher already kept for it
        KeyboardWatcher.ToggleListener keyboardListener = (view, keyboardShown) -> {
        };
        // The watcher map is static, so onDestroy removes this activity's entry. An existing
        // watcher is detached from its root view before the new one is stored.
        if (KeyboardWatcher.watchers.containsKey(keyboardListener)) {
            KeyboardWatcher watcher = KeyboardWatcher.watchers.get(keyboardListener);
            watcher.listener = null;
            watcher.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
            KeyboardWatcher.watchers.remove(keyboardListener);
        }
        KeyboardWatcher.watchers.put(keyboardListener, new KeyboardWatcher(this, keyboardListener));

        MaterialButton saveBtn = findViewById(R.id.save_btn);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is taken from the title field only at save time.
                PaletteActivity.this.palette.name = titleInput.getText().toString();

                ResultListener<Long> listener = new ResultListener<Long>() {
                    @Override
                    public void onSuccess(Long id) {

                        finish();

                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e("errrr==",error);
                    }
                };

                // An id of 0 marks a palette that has not been stored yet.
                if (palette.id == 0L) {
                    paletteStore.addPalette(palette, listener);
                } else {
                    // replace the stored entry that has the same id
                    new HashMap<>().put("add", palette.toJson().toString());
                    // Every stored entry whose parsed id matches is replaced. Afterwards the whole
                    // list is saved, and onSuccess closes the activity.
                    PaletteRepository repository = PaletteRepository.getInstance(((Activity) paletteStore.context).getApplication());
                    List list = PaletteUtils.loadList(paletteStore.context, "my_palettes");
                    for (int i = 0; i < list.size(); i++) {
                        if (repository.parsePalette((String) list.get(i)).id == palette.id) {
                            list.set(i, palette.toJson().toString());
                        }
                    }
                    PaletteUtils.saveList(paletteStore.context, "my_palettes", list);
                    listener.onSuccess(0L);
                }


            }
        });

        titleInput = findViewById(R.id.titleEdit);
        setColorLabel = findViewById(R.id.setColor);


        if( getIntent().hasExtra("palette") ) {

            String json = getIntent().getStringExtra("palette");
            Log.v("json","pal: " +json);

            try {
                palette = new Palette();
                palette.readJson(new JSONObject(json));
                showPalette();
                // posted: the pickers place the selectors and the hex field from their laid-out size
                colorPicker.post(() -> selectColor(DEFAULT_INDEX));
            } catch (JSONException e) {
                // On invalid JSON, palette stays a fresh Palette, but showPalette is not called
                // and no color gets selected.
                e.printStackTrace();
            }
        }
        else{
            // load default palette
            palette = new Palette();
            // The default palette uses swatches 1 to 5 of the shared list.
            palette.colors[0]= PaletteUtils.paletteColors.get(1);
            palette.colors[1]= PaletteUtils.paletteColors.get(2);
            palette.colors[2]= PaletteUtils.paletteColors.get(3);
            palette.colors[3]= PaletteUtils.paletteColors.get(4);
            palette.colors[4]= PaletteUtils.paletteColors.get(5);
            showPalette();
            colorPicker.post(() -> selectColor(DEFAULT_INDEX));
        }


    }
    public final void showPalette() {

        for (int i = 0; i < 5; i++) {
            colorLayers[i].setBackgroundColor(palette.colors[i]);
        }
        // A palette without a name leaves the title field as it is in the layout.
        if (palette.name != null) {
            titleInput.setText(palette.name);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this activity's watcher leaves the static map; one stored by a newer activity stays.
        KeyboardWatcher.watchers.values().removeIf(watcher -> watcher.rootView.getRootView() == getWindow().getDecorView());

    }


    @Override
    public void onResume() {
        super.onResume();

    }



    //--------------------- Editor --------------------------------

    public void selectColor(int index) {

        // index must be in 0..4 to address the five indicators and layers.
        selectedIndex = index;

        for (int i = 0; i < 5; i++) {
            selectIndicators[i].setVisibility(View.GONE);
        }
        selectIndicators[selectedIndex].setVisibility(View.VISIBLE);

        // propagate false means selecting a slot only updates the pickers and hex field and never
        // changes the palette.
        if (palette.colors[selectedIndex] != null) {
            colorPicker.syncFromColor(palette.colors[selectedIndex], false);
        }

    }

    // callbacks from the color picker

    public class ColorCallback implements ColorPickerView.ColorPickerCallback {

        /**
         * ColorPickerView.applyColor reads colorLayers, palette and selectedIndex through this
         * reference.
         */
        public PaletteActivity outer;

        public ColorCallback(PaletteActivity outer) {
            this.outer = outer;
        }
    }
}
