/*
 * Shows search results as an expandable list built on the innodroid ExpandableRecyclerAdapter.
 * Each header item holds one sura's summary (name, place, ayah count, occurrence count and word
 * count), and the row items after it hold the matching ayahs. The base class keeps the items
 * currently shown in visibleItems, so both holders bind by indexing visibleItems with the adapter
 * position. Items are supplied once, at construction, as a flat list of ListItem built from
 * SearchResults for headers and AyahDetails for rows. Tapping a row opens MainActivity at that
 * ayah.
 */
package com.tm.almutadaber.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.innodroid.expandablerecycler.ExpandableRecyclerAdapter;
import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.AyahDetails;
import com.tm.almutadaber.beans.SearchResults;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.Util;

import java.util.List;

public class SearchResultsAdapter extends ExpandableRecyclerAdapter<SearchResultsAdapter.ListItem> implements AppConst {
    /**
     * Row view type. TYPE_HEADER comes from the base class, and this value must differ from it so
     * the create and bind switches can tell the two kinds apart.
     */
    public static final int TYPE_ROW = 1001;
    Context context;

    public SearchResultsAdapter(Context context, List<ListItem> items) {
        super(context);
        this.context = context;
        // Hands the flat list to the base adapter, which builds visibleItems from it.
        setItems(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_HEADER:
                return new HeaderViewHolder(inflate(R.layout.search_parent_item, parent));
            case TYPE_ROW:
                return new DetailsViewHolder(inflate(R.layout.search_child_item, parent));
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
        TextView sura_desc, ayah_number_txt, text_occurrence, word_count;

        public HeaderViewHolder(View view) {
            // The item_arrow view goes to the base holder, which uses it to show whether the
            // header is open.
            super(view, view.findViewById(R.id.item_arrow));
            sura_desc = view.findViewById(R.id.sura_desc);
            ayah_number_txt = view.findViewById(R.id.ayah_number_txt);
            text_occurrence = view.findViewById(R.id.text_occurrence);
            word_count = view.findViewById(R.id.word_count);
        }

        @Override
        public void bind(int position) {
            // Lets the base class wire this header's expand and collapse before the texts are
            // filled.
            super.bind(position);

            // Shows the sura name with its place on a new line in parentheses; the item's
            // sura_desc field is not read here.
            sura_desc.setText(visibleItems.get(position).sura_name + "\n(" + visibleItems.get(position).sura_place + ")");
            ayah_number_txt.setText(visibleItems.get(position).ayah_number_txt);
            text_occurrence.setText(visibleItems.get(position).text_occurrence);
            word_count.setText(visibleItems.get(position).word_count);

        }
    }

    public class DetailsViewHolder extends ExpandableRecyclerAdapter<ListItem>.ViewHolder {
        TextView ayah_number, ayah_text, word_countc;
        LinearLayout cell_ll;

        public DetailsViewHolder(View view) {
            super(view);
            ayah_number = view.findViewById(R.id.ayah_number);
            ayah_text = view.findViewById(R.id.ayah_text);
            // The font is set once, when the holder is created, and stays set while the holder is
            // reused for other rows.
            ayah_text.setTypeface(App.getInstance().getMeQuranFont());
            word_countc = view.findViewById(R.id.word_countc);

            cell_ll = view.findViewById(R.id.cell_ll);

        }

        /**
         * The click listener reads the row's place when it is tapped, since opening or closing a
         * header above it moves it; a row whose place is not known yet (-1) opens nothing.
         */
        public void bind(final int position) {
            ayah_number.setText("(" + context.getString(R.string.ayah_txt) + ")\n" + visibleItems.get(position).ayah_number);
            // The ayah text is passed through Util.makeWordHighlightSearchResult before it is
            // shown.
            ayah_text.setText(Util.makeWordHighlightSearchResult(visibleItems.get(position).ayah_text));
            word_countc.setText("(" + context.getString(R.string.awzan_no_of_words) + ")\n" + visibleItems.get(position).word_countc);

            cell_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    // Both extras are the row item's String fields as stored; for a row, sura_id
                    // comes from AyahDetails.
                    intent.putExtra("sura_id_page", visibleItems.get(getAdapterPosition()).sura_id);
                    intent.putExtra("ayah_id_page", visibleItems.get(getAdapterPosition()).ayah_number);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * One class serves both kinds of item, and the kind is fixed by the constructor used. The
     * header constructor fills the sura fields and leaves the ayah fields null. The row
     * constructor fills the ayah fields and sura_id only.
     */
    public static class ListItem extends ExpandableRecyclerAdapter.ListItem {
        public String sura_desc, ayah_number_txt, text_occurrence, word_count;
        public String sura_id, sura_id_download, sura_name, sura_place, ayah_number, ayah_text, word_countc;

        public ListItem(SearchResults searchResult) {
            super(TYPE_HEADER);
            // sura_desc and sura_name both take the sura name.
            sura_desc = searchResult.sura_name;
            ayah_number_txt = searchResult.ayah_count;
            text_occurrence = searchResult.ayah_count_occ;
            word_count = searchResult.word_count;
            sura_id = searchResult.sura_id;
            sura_name = searchResult.sura_name;
            sura_place = searchResult.sura_place;
            sura_id_download = searchResult.sura_id_download;
        }

        public ListItem(AyahDetails ayahDetails) {
            super(TYPE_ROW);
            ayah_number = ayahDetails.ayah_id;
            ayah_text = ayahDetails.ayah_text;
            word_countc = ayahDetails.ayah_words_count;
            sura_id = ayahDetails.sura_id;

        }

    }
}
