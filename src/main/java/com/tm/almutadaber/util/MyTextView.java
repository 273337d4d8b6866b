/*
 * A text view that clears an active selection when a new touch starts and reports selection
 * changes to one optional listener. Touches always continue to the base class after the check, and
 * the listener set through the setter is told on each selection change whether a range is now
 * selected or not.
 */
package com.tm.almutadaber.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {
    private SelectionChangeListener listener;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((getSelectionStart() != getSelectionEnd())) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                final CharSequence txt = getText();
                try {
                    // Setting null and then the same text drops the current selection while
                    // keeping the content; any exception here is ignored.
                    setText(null);
                    setText(txt);
                } catch (Exception ee) {
                }
            }
        } else if (getSelectionStart() < 0 || getSelectionEnd() < 0) {
            // Nothing to do when there is no valid selection
        }
        return super.dispatchTouchEvent(event);
    }

    public void setSelectionChangeListener(SelectionChangeListener selectionChangeListener) {
        this.listener = selectionChangeListener;
    }

    @Override
    protected void onSelectionChanged(int i, int i2) {
        super.onSelectionChanged(i, i2);
        if (listener != null) {
            if (hasSelection()) {
                listener.onTextSelected(i, i2);
            } else {
                listener.onTextUnselected();
            }
        }
    }

    public interface SelectionChangeListener {
        void onTextSelected(int start, int end);
        void onTextUnselected();
    }
}
