package com.tm.almutadaber.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tm.almutadaber.R;
import com.tm.almutadaber.beans.HesabatBean;

import java.util.ArrayList;

/**
 * Editable grid of a hesab's letters: each cell is a LinearLayout with the letter (name) and its
 * value (letter_val), which the hesab screens read back child by child. Typed values are kept in
 * the beans, so a new layout pass shows them again.
 */
public class GridAdapter2 extends GridAdapter {

    public GridAdapter2(Context context, Activity activity, ArrayList<HesabatBean> list) {
        super(context, activity, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_edit, parent, false);
            final EditText letter_val = convertView.findViewById(R.id.letter_val);
            letter_val.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString().trim();
                    if (TextUtils.isDigitsOnly(value) && !value.isEmpty()) {
                        list.get((int) letter_val.getTag()).hesab_letter_value = Integer.parseInt(value);
                    }
                }
            });
        }
        EditText letter_val = convertView.findViewById(R.id.letter_val);
        letter_val.setTag(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).hesab_letter);
        letter_val.setText("" + list.get(position).hesab_letter_value);
        return convertView;
    }

    /**
     * True when every cell of the grid holds a whole number, so the hesab screens can parse each
     * value before they save anything.
     */
    public static boolean allValuesEntered(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            String value = ((EditText) grid.getChildAt(i).findViewById(R.id.letter_val)).getText().toString().trim();
            if (value.isEmpty() || !TextUtils.isDigitsOnly(value)) {
                return false;
            }
        }
        return true;
    }
}
