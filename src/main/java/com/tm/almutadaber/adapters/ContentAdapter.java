/*
 * Shows Content items as cards with a title, a date and an image. A tap on a card opens
 * ContentDetailsActivity with the item when contentType is "1"; for any other type, the item's URL
 * is handed to the system with ACTION_VIEW. The list given to the constructor is held as the same
 * object, so addItems and clear also change the caller's list. There is a single view type.
 */
package com.tm.almutadaber.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tm.almutadaber.ContentDetailsActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.beans.Content;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.Util;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConst {
    final int VIEWTYPE_ITEM = 1;
    /**
     * The constructor keeps the given list itself rather than a copy, so this adapter and its
     * creator share one list.
     */
    public List<Content> list;
    Context context;
    Activity activity;
    String contentType;

    public ContentAdapter(Context context, Activity activity, List<Content> tasks, String contentType) {
        this.list = tasks;
        this.context = context;
        this.activity = activity;
        this.contentType = contentType;
    }

    /**
     * No notify call is made here. The caller must notify the adapter after adding, or
     * RecyclerView keeps showing the old rows.
     */
    public void addItems(List<Content> tasks) {
        this.list.addAll(tasks);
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        // The holder is also stored as the view's tag, so code holding only the view can reach its
        // fields.
        itemView.setTag(holder);
        itemView.setId(R.id.recycler_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == VIEWTYPE_ITEM) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // TITLE goes through Util.fromHTML, so markup in it is rendered rather than shown as
            // text. DATE is set as-is.
            viewHolder.title.setText(Util.fromHTML(list.get(position).TITLE));
            viewHolder.time.setText(list.get(position).DATE);
            // Glide loads IMAGE using the adapter's context rather than the holder view.
            Glide.with(context).load(list.get(position).IMAGE).into(viewHolder.img);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<Content> getItems() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports VIEWTYPE_ITEM, so the check in onBindViewHolder always passes.
        return VIEWTYPE_ITEM;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView time, title;
        ImageView img;
        RelativeLayout cell;

        MyViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            time = v.findViewById(R.id.time);
            img = v.findViewById(R.id.img);
            cell = v.findViewById(R.id.blog_cell);
            // The position is read at click time, so the listener follows rebinding.
            // getAdapterPosition() can be -1 while the data is changing, and then a tap opens
            // nothing.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The string "1" selects the in-app details screen. putExtra accepting a
                    // Content object means Content is Serializable or Parcelable, so the whole
                    // item travels in the intent.
                    if (contentType.equals("1")) {
                        Intent intent = new Intent(context, ContentDetailsActivity.class);
                        intent.putExtra("one_content", list.get(getAdapterPosition()));
                        intent.putExtra("content_type", contentType);
                        context.startActivity(intent);
                    } else {
                        // Other content types open the item's URL through Uri.parse and
                        // ACTION_VIEW, leaving the choice of app to the system.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(getAdapterPosition()).URL)));
                    }

                }
            });
        }
    }
}
