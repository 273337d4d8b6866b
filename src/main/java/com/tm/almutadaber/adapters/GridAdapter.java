/*
 * Shows a list of letter beans as a read-only grid, one inflated cell per bean with the letter and
 * its numeric value. Cells are recycled by the grid, and the fields stay package-visible so a
 * subclass can reuse the context and the list.
 */
package com.tm.almutadaber.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tm.almutadaber.R;
import com.tm.almutadaber.beans.HesabatBean;

import java.util.ArrayList;

/**
 * Read-only grid of a hesab's letters, one cell per letter with its value.
 */
public class GridAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    /**
     * Held by reference, not copied, so values a subclass writes into these beans are what the
     * next bind shows.
     */
    ArrayList<HesabatBean> list;

    public GridAdapter(Context context, Activity activity, ArrayList<HesabatBean> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when the grid has no recycled cell to hand back; a recycled cell
        // is simply rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).hesab_letter);
        ((TextView) convertView.findViewById(R.id.letter_val)).setText("" + list.get(position).hesab_letter_value);
        return convertView;
    }
}
