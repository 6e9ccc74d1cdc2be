/*
 * An EditText that reports the keyboard opening or closing to a single listener. Any focus change
 * reports open, and the Done editor action or a released Back key reports closed. Each callback
 * checks the listener field for null first.
 */
package app.legend.textanimation.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyboardEditText extends AppCompatEditText
{

    public OnKeyboardListener listener;

    public KeyboardEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onEditorAction(int actionCode)
    {
        super.onEditorAction(actionCode);

        // Masking with IME_MASK_ACTION strips the option flags, so the Done check compares only
        // the action part.
        int action = actionCode & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_DONE)
        {
            if (listener != null)
            {
                listener.onKeyboardChanged(KeyboardEditText.this, false);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // This reports open whether the view gains or loses focus, because focused is not checked.
        if (listener != null)
        {
            listener.onKeyboardChanged(KeyboardEditText.this, true);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Back is seen here before the IME consumes it. Only ACTION_UP reports closing, so one
        // press fires once, and the event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (listener != null)
                {
                    listener.onKeyboardChanged(this, false);
                }
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Told when the keyboard opens (focus change) or closes (Done, Back).
     */
    public void setOnKeyboardListener(OnKeyboardListener listener)
    {
        this.listener = listener;
    }

    /*
     *  keyboardListener
     */
    public interface OnKeyboardListener
    {
        void onKeyboardChanged(KeyboardEditText view, boolean open);
    }
}
