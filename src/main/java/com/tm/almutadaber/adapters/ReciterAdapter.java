/*
 * Lists reciters to choose from, showing each full name parsed as HTML. The reciter saved in the
 * app's shared preferences under "com.tm.almutadaber.reciter_id" is coloured blue and the others
 * black, compared case-insensitively with each reciter's folder name. Tapping a row saves that
 * reciter's folder name and full name to the same preferences and finishes the host activity. Each
 * bind reads the saved id again, so the colours follow the current choice.
 */
package com.tm.almutadaber.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.Reciters;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ReciterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConst {
    /**
     * Stored as given; getItemCount calls size on it with no null check, so it must not be null.
     */
    public List<Reciters> list;
    Context context;
    final int VIEWTYPE_ITEM = 1;
    Activity hostActivity;

    public ReciterAdapter(Context context, Activity hostActivity, ArrayList<Reciters> list) {
        this.list = list;
        this.context = context;
        this.hostActivity = hostActivity;
    }

    public void addItems(List<Reciters> arrList) {
        list.addAll(arrList);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reciter_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        view.setId(R.id.recycler_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder MyHolder = (MyViewHolder) holder;
        MyHolder.reciter_name.setText(Util.fromHTML(list.get(position).reciter_full_name));

        // Read from preferences on each bind rather than cached, so a row that is bound again
        // picks up a newly saved choice.
        String current_reciter_id = App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", "");
        if (current_reciter_id.equalsIgnoreCase(list.get(position).reciter_folder_name)) {
            MyHolder.reciter_name.setTextColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark));
        } else {
            MyHolder.reciter_name.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }

        MyHolder.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two separate edits, each written with apply, which saves in the background. The
                // handler is set again on every bind and uses the position passed to that bind.
                App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.reciter_id", list.get(position).reciter_folder_name).apply();
                App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.reciter_name", list.get(position).reciter_full_name).apply();
                hostActivity.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cell;
        TextView reciter_name;


        MyViewHolder(View view) {
            super(view);
            reciter_name = view.findViewById(R.id.reciter_name);
            // The row container with id blog_cell takes the tap, not only the name text.
            cell = view.findViewById(R.id.blog_cell);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEWTYPE_ITEM;
    }

    public List<Reciters> getItems() {
        return list;
    }
}
