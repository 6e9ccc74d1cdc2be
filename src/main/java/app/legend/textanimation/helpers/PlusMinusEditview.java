/*
 * An EditText holding a bounded integer, shown with an "s" suffix, that changes by typing or
 * through the plus and minus image buttons wired by setPlus and setMinus. applyValue is where
 * button steps and typed text store the value and notify the ValueChangedListener, and it does so
 * only on a real change. A tap steps once. Holding a button posts a repeater on repeatHandler
 * after 1000 ms, which then steps every 50 ms until the up or cancel event clears the held flag.
 * Typed text is parsed and clamped to minValue..maxValue only while the field has focus.
 */
package app.legend.textanimation.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import app.editview.listeners.PlusMinusFocusListener;

public class PlusMinusEditview extends AppCompatEditText {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // keeps decrementing while the minus button is held
    public Runnable minusRepeater = new Runnable() {
        @Override
        public void run() {
            // The repeater reschedules itself only while minusHeld is true, so clearing the flag
            // ends the loop at its next run without removing the callback.
            if (minusHeld) {
                decrementValue();
                repeatHandler.postDelayed(this, 50);
            }
        }
    };
    public EditText editText;
    public final Handler repeatHandler = new Handler();
    // keeps incrementing while the plus button is held
    public Runnable plusRepeater = new Runnable() {
        @Override
        public void run() {
            if (plusHeld) {
                incrementValue();
                repeatHandler.postDelayed(this, 50);
            }
        }
    };
    public Runnable idleRunnable = new NoOpRunnable(0, null);
    public ValueChangedListener valueListener;
    /**
     * Starts at 0, below minValue, until setValue is called. From 0, decrementValue does nothing
     * and incrementValue moves it to 1.
     */
    public int value;
    public TextWatcher textWatcher;
    public boolean minusHeld = false;
    public boolean plusHeld = false;
    /**
     * These inclusive bounds are used both by the buttons and by the typed-text clamp.
     */
    public int maxValue = 100;
    public int minValue = 1;

    public PlusMinusEditview(Context context, AttributeSet attrs) {
        super(context, attrs);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits are parsed only while this view has focus.
                if (PlusMinusEditview.this.editText.hasFocus()) {
                    try {
                        // Text written by this class ends in "s", so parsing it throws and the
                        // edit is ignored. Typed digits such as "250" parse, are clamped to 100
                        // and stored, but the text stays as typed.
                        int tempVal = Integer.parseInt(PlusMinusEditview.this.getText().toString());
                        if (tempVal > maxValue) {
                            tempVal = maxValue;
                        }
                        if (tempVal < minValue) {
                            tempVal = minValue;
                        }
                        applyValue(tempVal);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // editText is this view itself, so the watcher and the focus listener are attached to it.
        this.editText = this;
        this.editText.addTextChangedListener(this.textWatcher);
        this.editText.setOnFocusChangeListener(new PlusMinusFocusListener(this));
    }

    public void applyValue(int newValue) {
        // Equal values are ignored, so the listener hears each distinct change once.
        if (value != newValue) {
            value = newValue;
            if (valueListener != null) {
                valueListener.onValueChanged(newValue);
            }
        }
    }

    public void decrementValue() {
        // At minValue the step is skipped and the text is not rewritten.
        if (value > minValue) {
            applyValue(value - 1);
            setText(value + "s");
        }
    }

    public void incrementValue() {
        if (value < maxValue) {
            // applyValue runs before setText, so the new number is formatted: 5 becomes "6s".
            applyValue(value + 1);
            setText(value + "s");
            // Dropping focus makes the watcher skip later text changes, since it acts only while
            // the view is focused.
            clearFocus();
        }
    }

    public synchronized void stopMinusRepeat() {
        minusHeld = false;
    }

    public synchronized void stopPlusRepeat() {
        plusHeld = false;
    }

    public int getValue() {
        return this.value;
    }

    public void setMinus(ImageView minusButton) {
        minusButton.setOnClickListener(new OnClickListener() {
            // A tap steps once, and clearing minusHeld makes any pending repeater stop at its next
            // run.
            public void onClick(View v) {
                PlusMinusEditview.this.decrementValue();
                PlusMinusEditview.this.stopMinusRepeat();
            }
        });
        minusButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the other button's flag is cleared, any pending minus repeater is
                // removed and a new one is posted for 1000 ms later. Returning false lets the
                // click listener still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PlusMinusEditview.this.minusHeld = true;
                    PlusMinusEditview.this.plusHeld = false;
                    PlusMinusEditview.this.repeatHandler.removeCallbacks(PlusMinusEditview.this.minusRepeater);
                    PlusMinusEditview.this.repeatHandler.postDelayed(PlusMinusEditview.this.minusRepeater, 1000);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    PlusMinusEditview.this.stopMinusRepeat();
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    public void setOnValueChanged(ValueChangedListener listener) {
        this.valueListener = listener;
    }

    public void setPlus(ImageView plusButton) {
        plusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PlusMinusEditview.this.incrementValue();
                PlusMinusEditview.this.stopPlusRepeat();
            }
        });
        plusButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // This mirrors the minus press handling, with the roles of the two flags swapped.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PlusMinusEditview.this.plusHeld = true;
                    PlusMinusEditview.this.minusHeld = false;
                    PlusMinusEditview.this.repeatHandler.removeCallbacks(PlusMinusEditview.this.plusRepeater);
                    PlusMinusEditview.this.repeatHandler.postDelayed(PlusMinusEditview.this.plusRepeater, 1000);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    PlusMinusEditview.this.stopPlusRepeat();
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Sets value and text directly and bypasses applyValue, so no bounds are applied and the
     * listener is not notified.
     */
    public void setValue(int newValue) {
        this.value = newValue;
        setText(value + "s");
    }

    /**
     * run does nothing, and the constructor ignores its arguments.
     */
    public static class NoOpRunnable implements Runnable {
        public NoOpRunnable(int id, ValueChangedListener listener) {
        }

        public void run() {
        }
    }

    public interface ValueChangedListener {
        void onValueChanged(int value);
    }
}
