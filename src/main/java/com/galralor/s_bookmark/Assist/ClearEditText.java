package com.galralor.s_bookmark.Assist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galralor.s_bookmark.R;

/**
 * An {@link AppCompatEditText} that shows a clear drawable at its end while it
 * has focus and contains text. Touching the drawable clears the text and the error.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    /**
     * End drawable for clearing text. Its visible flag is kept in step with whether it is set as
     * the end compound drawable, and onTouch reads that flag.
     */
    public Drawable clearIcon;

    /**
     * Caller listeners are kept here because the public setters are overridden. This view's own
     * listeners stay installed, and these are called from them.
     */
    public View.OnFocusChangeListener userFocusListener;
    public View.OnTouchListener userTouchListener;


    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon shows only when the field is focused and not empty.
        setClearIconVisible(hasFocus && getText().length() > 0);

        if (userFocusListener != null) { userFocusListener.onFocusChange(v, hasFocus); }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // X is measured from the left edge. With width 400, right padding 16 and icon width 48,
        // touches at x > 336 hit the icon.
        final int touchX = (int) event.getX();
        final boolean handled = clearIcon.isVisible() && touchX > getWidth() - getPaddingRight()
                - clearIcon.getIntrinsicWidth();

        if (handled) {
            // Every event in the icon zone is consumed, so DOWN/MOVE never reach the caret. Text
            // and error are cleared only on UP.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText(null);
            }
            return true;
        } else if (userTouchListener != null) {
            // Touches outside the icon go to the caller's listener. Returning false without one
            // lets the normal EditText editing proceed.
            return userTouchListener.onTouch(v, event);
        }

        return false;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This is guarded by focus, so text set from code on an unfocused field does not show the
        // icon.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }


    /** Set the OnFocus listener for the ClearEditText */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The listener is stored, not installed. Installing it would replace this view's listener
        // and stop the icon from updating.
        userFocusListener = l;
    }

    /** Set the on touch listener for the ClearEditText */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stored for the same reason as the focus listener. It only sees touches outside the icon.
        userTouchListener = l;
    }


    /** Prepare the tinted clear drawable and register the listeners */
    public final void init()  {

        clearIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_black_24dp));

        // The icon tint follows the hint colors, including their state list.
        DrawableCompat.setTintList(clearIcon, getHintTextColors());


        // the drawable must have bounds set for it to display
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());


        setClearIconVisible(false);

        // super is required here because the overridden setters only store the listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);

        addTextChangedListener(this);

    }

    /**
     * Set the drawable at the end of the {@link android.widget.EditText} based on
     * the visibility state.
     *
     * @param visibleState flag to indicate whether the clear drawable is shown.
     */
    private void setClearIconVisible(boolean visibleState) {
        // The visible flag must be set before swapping drawables, since onTouch hit-tests on it.
        clearIcon.setVisible(visibleState, false);
        setCompoundDrawables(null, null, visibleState ? clearIcon : null, null);
    }
}
