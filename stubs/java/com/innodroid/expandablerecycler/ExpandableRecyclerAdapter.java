// Stand-in for the expandable-recycler library (not served by any reachable registry): a
// RecyclerView adapter whose header items open and close the rows that follow them. Mode 1 keeps
// one header open at a time.
package com.innodroid.expandablerecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter<T>.ViewHolder> {

    public static final int TYPE_HEADER = 1000;
    public static final int MODE_ACCORDION = 1;

    protected Context mContext;
    protected List<T> allItems = new ArrayList<>();
    protected List<T> visibleItems = new ArrayList<>();
    private final Set<T> expanded = new HashSet<>();
    private int mode;

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<T> items) {
        allItems = items != null ? items : new ArrayList<T>();
        expanded.clear();
        updateVisible();
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    protected View inflate(int resourceID, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(resourceID, viewGroup, false);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).itemType;
    }

    public boolean isExpanded(int position) {
        return expanded.contains(visibleItems.get(position));
    }

    public void expandItems(int position, boolean notify) {
        if (position < 0 || position >= visibleItems.size()) return;
        if (mode == MODE_ACCORDION) expanded.clear();
        expanded.add(visibleItems.get(position));
        updateVisible();
        // Every change redraws the whole list through notifyDataSetChanged, whereas the library
        // notifies just the inserted or removed row range, so no per-row open or close animation
        // runs in this stub.
        if (notify) notifyDataSetChanged();
    }

    public void collapseItems(int position, boolean notify) {
        expanded.remove(visibleItems.get(position));
        updateVisible();
        if (notify) notifyDataSetChanged();
    }

    private void updateVisible() {
        List<T> visible = new ArrayList<>();
        boolean open = false;
        for (T item : allItems) {
            if (item.itemType == TYPE_HEADER) {
                open = expanded.contains(item);
                visible.add(item);
            } else if (open) {
                visible.add(item);
            }
        }
        visibleItems = visible;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        ImageView arrow;

        public HeaderViewHolder(View view, ImageView arrow) {
            super(view);
            this.arrow = arrow;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    if (isExpanded(position)) collapseItems(position, true);
                    else expandItems(position, true);
                }
            });
        }

        public void bind(int position) {
            // The arrow jumps straight to 90 or 0 degrees; the library turns it with an animation
            // on click, which this stub lacks.
            if (arrow != null) arrow.setRotation(isExpanded(position) ? 90 : 0);
        }
    }

    public static class ListItem {
        public int itemType;

        public ListItem(int itemType) {
            this.itemType = itemType;
        }
    }
}
