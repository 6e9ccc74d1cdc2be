// Stand-in for colorpickerdialog's ColorPickerDialog: a dialog with a swatch and red, green and blue
// sliders; OK hands the colour to the listener.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Offers only three red, green and blue sliders, where the library's dialog has its own picker
 * views.
 */
public class ColorPickerDialog extends AppCompatDialogFragment {
    private int color = Color.BLACK;
    private int theme;
    private OnColorPickedListener<ColorPickerDialog> listener;
    public SeekBar[] channels = new SeekBar[3];

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reads the sliders, so it fails before onCreateDialog has filled channels and always returns
     * an opaque colour, while the library's getColor returns the stored colour.
     */
    public int getColor() {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final View swatch = new View(requireContext());
        swatch.setBackgroundColor(color);
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        int[] start = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            channels[i] = new SeekBar(requireContext());
            channels[i].setMax(255);
            channels[i].setProgress(start[i]);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    swatch.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(channels[i]);
        }
        return new AlertDialog.Builder(requireContext(), theme)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onColorPicked(this, getColor());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
