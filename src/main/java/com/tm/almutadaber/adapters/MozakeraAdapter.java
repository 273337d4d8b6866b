/*
 * Shows saved memos as a RecyclerView list, one mozakera_cell row per Memo, filled with its title,
 * body, date, sura name and ayah number. The list given to the constructor is stored as is, so
 * addItems, clear and the delete dialog all change the caller's list. addItems and clear send no
 * change notice, so the caller must notify the adapter after them. Tapping a row opens
 * MainActivity at that memo's sura and ayah. The delete button asks for confirmation, then removes
 * the memo from the database and from the list.
 */
package com.tm.almutadaber.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.beans.Memo;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;

import java.util.ArrayList;
import java.util.List;

public class MozakeraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConst {
    Activity hostActivity;
    Context context;
    /**
     * Shared with the caller and read by adapter position in the holders' click handlers, so it
     * must stay in step with what the RecyclerView shows.
     */
    public List<Memo> list;
    /**
     * The only view type; getItemViewType returns it for every position, so every row uses
     * mozakera_cell.
     */
    final int VIEWTYPE_ITEM = 1;

    public MozakeraAdapter(Context context, Activity hostActivity, ArrayList<Memo> list) {
        this.hostActivity = hostActivity;
        this.context = context;
        this.list = list;
    }

    public void addItems(List<Memo> arrList) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mozakera_cell, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        view.setId(R.id.mozakera_rv);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder MyHolder = (MyViewHolder) holder;
        MyHolder.title.setText(list.get(position).getMemoTitle());
        MyHolder.body_desc.setText(list.get(position).getMemoBody());
        MyHolder.memo_date.setText(list.get(position).getMemDate());
        MyHolder.sura_name.setText(list.get(position).getSuraName());
        // Concatenating with an empty string turns the ayah number into text, because a bare int
        // passed to setText would be taken as a string resource id.
        MyHolder.ayah_id.setText(list.get(position).getAyahID() + "");

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        if (list != null && list.size() != 0)
            return list.size();
        else
            return 0;
    }

    /**
     * The click handlers are set once, when the holder is created, and look up the memo by
     * getAdapterPosition at tap time, so they follow the row after other rows are removed.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, body_desc, memo_date, sura_name, ayah_id, delete;
        public LinearLayout main_cell;


        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            body_desc = view.findViewById(R.id.body_desc);
            memo_date = view.findViewById(R.id.memo_date);
            sura_name = view.findViewById(R.id.sura_name);
            ayah_id = view.findViewById(R.id.ayah_id);
            delete = view.findViewById(R.id.delete);

            main_cell = view.findViewById(R.id.main_cell);
            main_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sura and ayah go as strings under "sura_id_page" and "ayah_id_page", the
                    // same keys the other adapters use to open MainActivity at a verse.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("sura_id_page", list.get(getAdapterPosition()).getSuraID() + "");
                    intent.putExtra("ayah_id_page", list.get(getAdapterPosition()).getAyahID() + "");
                    context.startActivity(intent);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // setCancelable(false) means only the two buttons close the dialog; the "no"
                    // button has no listener, so it only dismisses.
                    new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.are_you_sure_delete2))
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The memo is deleted from the database by its id before the
                                    // row leaves the list, because the id is read from the list
                                    // entry.
                                    // The row's place is kept before the removal is announced,
                                    // after which the holder no longer has one.
                                    int position = getAdapterPosition();
                                    DBHandler dbHandler = new DBHandler(context);
                                    dbHandler.deleteMemo(list.get(position).getId());
                                    list.remove(position);
                                    notifyItemRemoved(position);
                                    // The rows from the removed place onward are marked changed so
                                    // they rebind with the entries that have shifted up into their
                                    // places.
                                    notifyItemRangeChanged(position, list.size());
                                }
                            })

                            .setNegativeButton(context.getString(R.string.no), null).show();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEWTYPE_ITEM;
    }

    /**
     * Returns the live list the adapter displays, not a copy.
     */
    public List<Memo> getItems() {
        return list;
    }
}
