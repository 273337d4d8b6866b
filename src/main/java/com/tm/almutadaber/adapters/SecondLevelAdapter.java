/*
 * Feeds an ExpandableListView whose groups are '#'-joined header strings, each with an array of
 * RasemBean ayahs under it. Group i of headers pairs with data.get(i), so both must be in the same
 * order, and getChildrenCount reports 0 when that lookup fails. Group and child views are reused
 * through holders kept in view tags. Tapping a child's ayah text opens MainActivity at that bean's
 * sura and ayah.
 */
package com.tm.almutadaber.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.RasemBean;
import com.tm.almutadaber.util.Util;

import java.util.List;

public class SecondLevelAdapter extends BaseExpandableListAdapter {
    private Context context;
    List<RasemBean[]> data;
    /**
     * Both are fetched the same way; inflater2 builds group rows and inflater1 builds child rows.
     */
    LayoutInflater inflater1, inflater2;
    ImageView ivGroupIndicator;
    String[] headers;

    public SecondLevelAdapter(Context context, String[] title, List<RasemBean[]> data) {
        this.context = context;
        this.data = data;
        headers = title;
        inflater1 = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater2 = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A group is its raw header string, which getGroupView splits for display.
        return headers[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return headers.length;

    }

    static class ViewHolder2 {
        TextView text;
        TextView text2;
        TextView text3;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        String group = getGroup(groupPosition).toString();

        // A view and its holder are built only when there is nothing to reuse; otherwise the
        // holder is read back from the reused view's tag.
        if (convertView == null) {
            convertView = inflater2.inflate(R.layout.row_second, null);

            holder2 = new ViewHolder2();
            holder2.text = convertView.findViewById(R.id.rowSecondText);
            holder2.text2 = convertView.findViewById(R.id.rowSecondText2);
            holder2.text3 = convertView.findViewById(R.id.rowSecondText3);

            holder2.text.setTypeface(App.getInstance().getMeQuranFont());

            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();

        }
        // The header must hold at least eight '#'-separated pieces, since indices up to 7 are
        // read. For example, "a#b#c#d#e#f#g#h" shows "a-d (c)", then "h-g", then the word-count
        // label followed by ":f".
        String[] splited = group.split("#");
        holder2.text.setText(splited[0] + "-" + splited[3] + " (" + splited[2] + ")");
        holder2.text2.setText(splited[7] + "-" + splited[6]);
        holder2.text3.setText(context.getString(R.string.word_count_txt) + ":" + splited[5]);

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the RasemBean at that index of the group's array.
        return data.get(groupPosition)[childPosition];
    }

    static class ViewHolder1 {
        TextView textView, ayah_number, word_count;

    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;

        if (convertView == null) {
            convertView = inflater1.inflate(R.layout.row_third, null);
            holder1 = new ViewHolder1();
            holder1.textView = convertView.findViewById(R.id.rowThirdText);
            holder1.ayah_number = convertView.findViewById(R.id.ayah_number);
            holder1.word_count = convertView.findViewById(R.id.word_count);

            // Set only on creation, because a reused view keeps its font.
            holder1.textView.setTypeface(App.getInstance().getMeQuranFont());
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();


        }

        final RasemBean bean = data.get(groupPosition)[childPosition];
        holder1.ayah_number.setText("(" + context.getString(R.string.ayah_txt) + ")\n" + bean.getAyahID());
        holder1.word_count.setText("(" + context.getString(R.string.awzan_no_of_words) + ")\n" + bean.getWordCount());
        holder1.textView.setText(Util.makeWordHighlight(bean.getAyahText()));
        // The listener is replaced on every bind so it captures this child's bean and not the bean
        // the reused view showed before.
        holder1.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("sura_id_page", bean.getSuraID() + "");
                intent.putExtra("ayah_id_page", bean.getAyahID() + "");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        try {


            // Any exception in this lookup, such as a missing or null array for the group, counts
            // as zero children.
            return data.get(i).length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are the child's index in its group, and group ids are the group index;
        // hasStableIds reports these as stable.
        return i1;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {

        // Every child can be selected, which lets the list pass taps to child rows.
        return true;
    }

}
