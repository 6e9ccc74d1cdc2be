/*
 * Builds the text-layer settings panel and wires each control to the shared TextLayer in state.
 * Bold, italic and background-type taps change state and then call refresh(), which redraws those
 * controls, the font label and the size label from state. The color, text, font and size controls
 * instead push a new screen onto the editor layout reached through listener. createView must run
 * before refresh, because refresh uses the views and drawables that createView assigns.
 * pendingOpen makes the first createView also push the text entry screen.
 */
package app.color.picker;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.FontLoader;
import app.common.callbacks.Consumer;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;
import app.text.layer.TextBackground;
import app.text.layer.TextLayer;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

public class TextEditorWidget extends PaletteTab {
    /**
     * When true, createView pushes a TextEditorPanel right after its first refresh and then clears
     * the flag, so this happens only once per widget.
     */
    public boolean pendingOpen;

    public ImageView boldButton;
    public ImageView doneButton;

    public MaterialButton outlineColorButton;

    public CustomTextViewMainTitle outlineTextView;
    /**
     * Labels for each background type, loaded on the first refresh and indexed by
     * textBackground.type.
     */
    public String[] backgroundTypes;

    public RelativeLayout fontCard;

    public CustomTextViewMainTitle fontNameView;

    public RelativeLayout fontSizeCard;

    public ImageView italicButton;

    public ImageView outlineButton;

    /**
     * The layer edited by this widget and handed to every panel it pushes, so edits made there
     * land in the same object.
     */
    public TextLayer state;

    public CustomTextViewMainTitle sizeView;
    /**
     * One thumbnail per background type (none, background, border line), filled in createView
     * before the first refresh.
     */
    public Drawable[] thumbDrawables = new Drawable[3];

    /**
     * Same as the two-argument form with pendingOpen set to false.
     */
    public TextEditorWidget(TextLayer state) {
        this.state = state;
        this.pendingOpen = false;
    }

    public TextEditorWidget(TextLayer state, boolean pendingOpen) {
        this.state = state;
        this.pendingOpen = pendingOpen;
    }

    @Override
    public View createView() {
        // Inflated with a null parent and returned to the caller, with host as the context.
        View root = LayoutInflater.from(this.host).inflate(R.layout.editor_text_editor, null);
        // These three must be filled before refresh() runs, because refresh indexes this array
        // with textBackground.type; that value must therefore stay within 0..2.
        this.thumbDrawables[0] = ContextCompat.getDrawable(this.host, R.drawable.thumb_no_bg);
        this.thumbDrawables[1] = ContextCompat.getDrawable(this.host, R.drawable.thumb_bg);
        this.thumbDrawables[2] = ContextCompat.getDrawable(this.host, R.drawable.thumb_border_line);
        ((RelativeLayout) root.findViewById(R.id.textCard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditorLayout.PanelListener) TextEditorWidget.this.listener).editorLayout.pushScreen(new TextEditorPanel(TextEditorWidget.this.state));
            }
        });
        // This button's tint is set only here; refresh does not touch it.
        MaterialButton colorButton = root.findViewById(R.id.color);
        colorButton.setBackgroundTintList(ColorStateList.valueOf(this.state.colorLayer.color));
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditorLayout.PanelListener) TextEditorWidget.this.listener).editorLayout.pushScreen(new ColorPickerPanel(TextEditorWidget.this.state.colorLayer));
            }
        });
        this.boldButton = root.findViewById(R.id.bold);
        this.boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, and refresh then swaps the button between its selected and
                // normal backgrounds.
                TextEditorWidget.this.state.bold = !TextEditorWidget.this.state.bold;
                TextEditorWidget.this.refresh();
            }
        });
        this.italicButton = root.findViewById(R.id.italics);
        this.italicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle pattern as bold, applied to italic.
                TextEditorWidget.this.state.italic = !TextEditorWidget.this.state.italic;
                TextEditorWidget.this.refresh();
            }
        });
        this.fontNameView = root.findViewById(R.id.font);
        this.fontCard = root.findViewById(R.id.fontCard);
        this.fontCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditorLayout.PanelListener) TextEditorWidget.this.listener).editorLayout.pushScreen(new FontTab(TextEditorWidget.this.state));
            }
        });
        // The size label comes from the view with id sizeCard, while the card that opens the
        // slider is rl_font_size.
        this.sizeView = root.findViewById(R.id.sizeCard);
        this.fontSizeCard = root.findViewById(R.id.rl_font_size);
        this.fontSizeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditorLayout.PanelListener) TextEditorWidget.this.listener).editorLayout.pushScreen(new SliderPanel(new SliderPanel.SliderListener() {
                    @Override
                    public void onValueChanged(int value) {
                        TextLayer layer = TextEditorWidget.this.state;
                        // Each slider change writes fontSize straight into the layer without
                        // calling refresh, so sizeView shows the new number only after a later
                        // refresh.
                        layer.fontSize = value;
                        // a new size invalidates the cached value
                        layer.sizeFactor = null;
                    }
                }, TextEditorWidget.this.state.fontSize, R.string.font_size, -50, 50, R.string.blank, 0));
            }
        });
        this.outlineTextView = root.findViewById(R.id.outline_txt);
        this.outlineButton = root.findViewById(R.id.outlineBtn);
        this.outlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextType moves the layer to its next background type, and refresh then picks the
                // matching thumbnail and label and shows or hides the color button.
                TextEditorWidget.this.state.textBackground.nextType();
                TextEditorWidget.this.refresh();
            }
        });
        // The label does the same as the icon, so a tap on either cycles the type.
        this.outlineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextEditorWidget.this.state.textBackground.nextType();
                TextEditorWidget.this.refresh();
            }
        });
        this.outlineColorButton = root.findViewById(R.id.outlineColor);
        this.outlineColorButton.setBackgroundTintList(ColorStateList.valueOf(this.state.textBackground.color));
        // OutlineColorClickListener ignores taps while type is 0, matching the hidden state
        // refresh gives this button.
        this.outlineColorButton.setOnClickListener(new OutlineColorClickListener(this));
        this.doneButton = root.findViewById(R.id.doneBtn);
        // Both the done icon and the title text close this panel through onBack.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextEditorWidget.this.onBack();
            }
        });
        ((CustomTextViewMainTitle) root.findViewById(R.id.title_font_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextEditorWidget.this.onBack();
            }
        });
        // This runs only after every view field above has been assigned, since refresh
        // dereferences all of them.
        refresh();
        if (this.pendingOpen) {
            ((EditorLayout.PanelListener) this.listener).editorLayout.pushScreen(new TextEditorPanel(this.state));
            this.pendingOpen = false;
        }
        return root;
    }

    public void refresh() {
        CharSequence fontLabel;
        // Loaded on the first refresh and reused after that. It is indexed by textBackground.type, so
        // it needs at least as many entries as thumbDrawables.
        if (this.backgroundTypes == null) {
            this.backgroundTypes = this.host.getResources().getStringArray(R.array.background_types);
        }
        this.boldButton.setBackgroundResource(this.state.bold ? R.drawable.bold_select : R.drawable.bold_normal);
        this.italicButton.setBackgroundResource(this.state.italic ? R.drawable.italic_select : R.drawable.italic_normal);
        // Names longer than six characters show their first five plus "..." (Raleway becomes
        // Ralew...), while a six-character name such as Roboto is shown whole.
        if (this.state.fontName.length() > 6) {
            fontLabel = this.state.fontName.substring(0, 5) + "...";
        } else {
            fontLabel = this.state.fontName;
        }
        this.fontNameView.setText(fontLabel);
        // The typeface arrives through the callback, so the label first shows the new text in its
        // old face and switches face when loading finishes.
        FontLoader.loadTypeface(this.host, this.state.fontName, false, false, new Consumer() {
            @Override
            public void accept(Object loadedTypeface) {
                Typeface typeface = (Typeface) loadedTypeface;
                TextEditorWidget.this.fontNameView.setTypeface(typeface);
            }
        });
        // fontSize is shown as plain digits, for example -5 shows as "-5".
        this.sizeView.setText(new StringBuilder("").append(this.state.fontSize).toString());
        // type indexes both thumbDrawables and backgroundTypes, so a type of 3 or more throws
        // ArrayIndexOutOfBoundsException here.
        this.outlineButton.setImageDrawable(this.thumbDrawables[this.state.textBackground.type]);
        this.outlineTextView.setText(this.backgroundTypes[this.state.textBackground.type]);
        TextBackground outline = this.state.textBackground;
        // When type is 0 the color button is reset to colorPrimary and hidden. Any other value shows
        // it with the outline color.
        if (outline.type == 0) {
            // For type 0 the button is retinted to colorPrimary before it is hidden, so the
            // outline color is not left on it.
            this.outlineColorButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.host, R.color.colorPrimary)));
            this.outlineColorButton.setVisibility(View.GONE);
            return;
        }
        // Any nonzero type shows the button tinted with the current outline color, so a color
        // picked earlier appears after the next refresh.
        this.outlineColorButton.setBackgroundTintList(ColorStateList.valueOf(outline.color));
        this.outlineColorButton.setVisibility(View.VISIBLE);
    }
}
