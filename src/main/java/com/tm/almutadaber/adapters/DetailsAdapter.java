/*
 * Turns a JSON string into an expandable list of header items, each followed by one detail row,
 * built on ExpandableRecyclerAdapter. The constructor starts with an empty list. addItems parses
 * new JSON and replaces every item through setItems. onCreateViewHolder and onBindViewHolder
 * choose a header or row holder by view type. Each holder reads its text from visibleItems, the
 * library's list of items currently shown.
 */
package com.tm.almutadaber.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.innodroid.expandablerecycler.ExpandableRecyclerAdapter;
import com.tm.almutadaber.R;
import com.tm.almutadaber.constants.AppConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsAdapter extends ExpandableRecyclerAdapter<DetailsAdapter.ListItem> implements AppConst {
    /**
     * View type for detail rows. Header items use the library's TYPE_HEADER.
     */
    public static final int TYPE_ROW = 1001;
    Context context;

    public DetailsAdapter(Context context) {
        super(context);
        this.context = context;
        // An empty string makes fillItems return an empty list, so the adapter starts with no
        // items.
        setItems(fillItems(""));
    }

    public void addItems(String jsonData) {
        // setItems swaps in the parsed list, so each call discards earlier items instead of
        // appending.
        setItems(fillItems(jsonData));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(inflate(R.layout.header_details, parent));
            case TYPE_ROW:
                return new DetailsViewHolder(inflate(R.layout.details_details, parent));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderViewHolder hvh = (HeaderViewHolder) viewHolder;
                hvh.bind(position);
                break;
            case TYPE_ROW:
                DetailsViewHolder nvh = (DetailsViewHolder) viewHolder;
                nvh.bind(position);
                break;
        }
    }

    private List<ListItem> fillItems(String jsonData) {
        List<ListItem> items = new ArrayList<>();
        if (jsonData.equals(""))
            return items;

        System.out.println("jsonDatajsonDatajsonDatajsonData " + jsonData);
        try {
            JSONObject obj = new JSONObject(jsonData);
            // Expects an object holding a DETAILS array. Each element yields two items in order: a
            // header from header_name, then a row from details_name, sura_id and ayah_id. Three
            // elements give six items alternating header, row.
            JSONArray details = obj.getJSONArray("DETAILS");
            for (int i = 0; i < details.length(); i++) {
                JSONObject category = (JSONObject) details.get(i);
                items.add(new ListItem(category.getString("header_name")));
                items.add(new ListItem(category.getString("details_name"), category.getString("sura_id"), category.getString("ayah_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public class DetailsViewHolder extends ViewHolder {
        TextView txt1;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
        }

        public void bind(int position) {
            // The position indexes visibleItems, not the full list, so the rows of collapsed
            // headers are not counted.
            txt1.setText(visibleItems.get(position).detailsTxt);
        }
    }

    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView item_header_name;
        public HeaderViewHolder(View itemView) {
            super(itemView, itemView.findViewById(R.id.item_arrow));
            item_header_name = itemView.findViewById(R.id.item_header_name);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            item_header_name.setText(visibleItems.get(position).headerName);
        }
    }

    public static class ListItem extends ExpandableRecyclerAdapter.ListItem {
        /**
         * Header items fill only headerName, while rows fill detailsTxt, suraID and ayahID. The
         * remaining fields stay null.
         */
        public String headerName, detailsTxt, suraID, ayahID;

        public ListItem(String headerName) {
            super(TYPE_HEADER);
            this.headerName = headerName;
        }

        public ListItem(String itemName, String suraID, String ayahID) {
            super(TYPE_ROW);
            this.detailsTxt = itemName;
            this.suraID = suraID;
            this.ayahID = ayahID;
        }
    }
}
