/*
 * Shows groups of repeated and similar passages as an expandable list built on the innodroid
 * ExpandableRecyclerAdapter, with one header per group title and one row per ayah. fillItems turns
 * each TekrarWaTashabohBean into a ListItem. A header bean gives a header with its title, and any
 * other bean gives a row whose text is "sura name (ayah id): ayah text", with the sura and ayah
 * ids kept as strings. The adapter starts empty, and each addItems call hands a whole new list to
 * setItems. Tapping a row opens MainActivity at that sura and ayah.
 */
package com.tm.almutadaber.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.innodroid.expandablerecycler.ExpandableRecyclerAdapter;
import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.beans.TekrarWaTashabohBean;
import com.tm.almutadaber.constants.AppConst;

import java.util.ArrayList;
import java.util.List;

public class TekrarWaTashabohAdapter extends ExpandableRecyclerAdapter<TekrarWaTashabohAdapter.ListItem> implements AppConst {
    /**
     * Row view type; it must differ from the base class's TYPE_HEADER so the create and bind
     * switches can tell the two kinds apart.
     */
    public static final int TYPE_ROW = 1001;
    Context context;

    public TekrarWaTashabohAdapter(Context context) {
        super(context);
        this.context = context;
        // Starts with an empty item list so the base adapter has items to show before any data
        // arrives.
        setItems(fillItems(new ArrayList<TekrarWaTashabohBean>()));
    }

    public void addItems(ArrayList<TekrarWaTashabohBean> data) {
        // Builds a new item list from this data alone; null data makes fillItems return null,
        // which goes to setItems as is.
        setItems(fillItems(data));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_HEADER:
                return new HeaderViewHolder(inflate(R.layout.tt_header_details, parent));
            case TYPE_ROW:
                return new DetailsViewHolder(inflate(R.layout.tt_details_details, parent));
        }

        // Any view type other than header or row gets no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(ExpandableRecyclerAdapter.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                HeaderViewHolder header = (HeaderViewHolder) holder;
                header.bind(position);
                break;
            }
            case TYPE_ROW: {
                DetailsViewHolder row = (DetailsViewHolder) holder;
                row.bind(position);
                break;
            }
        }
    }

    public class HeaderViewHolder extends ExpandableRecyclerAdapter<ListItem>.HeaderViewHolder {
        TextView item_header_name;

        public HeaderViewHolder(View view) {
            // The item_arrow view goes to the base holder, which uses it to show whether the group
            // is open.
            super(view, view.findViewById(R.id.item_arrow));
            item_header_name = view.findViewById(R.id.item_header_name);
        }

        @Override
        public void bind(int position) {
            // Lets the base class wire this header's expand and collapse before the title is
            // filled.
            super.bind(position);

            item_header_name.setText(visibleItems.get(position).headerName);
        }
    }

    public class DetailsViewHolder extends ExpandableRecyclerAdapter<ListItem>.ViewHolder {
        TextView txt1;

        public DetailsViewHolder(View view) {
            super(view);
            txt1 = view.findViewById(R.id.txt1);
        }

        public void bind(final int position) {
            txt1.setText(visibleItems.get(position).detailsTxt);
            // The row's place is read when it is tapped, since opening or closing a group above it
            // moves it; a row whose place is not known yet (-1) opens nothing.
            txt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("sura_id_page", visibleItems.get(getAdapterPosition()).suraID);
                    intent.putExtra("ayah_id_page", visibleItems.get(getAdapterPosition()).ayahID);
                    context.startActivity(intent);
                }
            });
        }
    }

    private List<ListItem> fillItems(ArrayList<TekrarWaTashabohBean> arrList) {
        List<TekrarWaTashabohAdapter.ListItem> list = new ArrayList<>();
        // Null input gives null, not an empty list.
        if (arrList == null)
            return null;
        // If a bean throws part way through, the stack trace is printed and the items built so far
        // are returned as a partial list.
        try {
            for (TekrarWaTashabohBean bean : arrList) {
                if (bean.isHeader()) {
                    list.add(new TekrarWaTashabohAdapter.ListItem(bean.getHeaderTitle()));
                } else {
                    // For example, a bean with sura name S, ayah id 5 and text T gives the row
                    // text "S (5): T".
                    String detailsTxt = bean.getSuraName() + " (" + bean.getAyahID() + "): " + bean.getAyahText();
                    list.add(new TekrarWaTashabohAdapter.ListItem(detailsTxt, "" + bean.getSuraID(), "" + bean.getAyahID()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The kind is fixed by the constructor used: a header leaves detailsTxt, suraID and ayahID
     * null, and a row leaves headerName null.
     */
    public static class ListItem extends ExpandableRecyclerAdapter.ListItem {
        public String headerName, detailsTxt, suraID, ayahID;

        public ListItem(String headerName) {
            super(TYPE_HEADER);
            this.headerName = headerName;
        }

        public ListItem(String detailsTxt, String suraID, String ayahID) {
            super(TYPE_ROW);
            this.detailsTxt = detailsTxt;
            this.suraID = suraID;
            this.ayahID = ayahID;
        }
    }
}
