/*
 * Builds a three-level expandable list: each top-level group is a word form in the Quran font, and
 * its single child is a freshly built nested list of suras that feeds a second-level adapter. The
 * three collections are indexed in parallel by group position, so parentHeaders, secondLevel and
 * data must line up entry for entry. Groups beyond the end of secondLevel report no child and
 * never expand.
 */
package com.tm.almutadaber.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.RasemBean;
import com.tm.almutadaber.util.SecondLevelExpandableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rasm list: each group is a word form, and its child, where the query gave one, is a nested list
 * of the suras holding that form, whose children are the ayat.
 */
public class ThreeLevelListAdapter extends BaseExpandableListAdapter {
    Context context;
    String[] parentHeaders;
    /**
     * Per group, the sura headers of the nested list; index i belongs to parentHeaders[i].
     */
    List<String[]> secondLevel;
    /**
     * Per group, sura key to its ayat; the LinkedHashMap keeps insertion order, so values() comes
     * out in the order the entries were put.
     */
    List<LinkedHashMap<String, RasemBean[]>> data;

    public ThreeLevelListAdapter(Context context, String[] parentHeader, List<String[]> secondLevel, List<LinkedHashMap<String, RasemBean[]>> data) {
        this.context = context;
        this.parentHeaders = parentHeader;
        this.secondLevel = secondLevel;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return parentHeaders.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The sura lists group by sura, so a form that shares its sura with an earlier one has none.
        return groupPosition < secondLevel.size() ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentHeaders[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition, because a group has at most one child and that child is the whole
        // sura array.
        return secondLevel.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Since a group has at most one child, this is 0 in practice.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which stay stable only while the arrays are not changed under the
        // adapter.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The font is set only at inflation; a recycled row already carries it.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_first, parent, false);
            ((TextView) convertView).setTypeface(App.getInstance().getMeQuranFont());
        }
        ((TextView) convertView).setText(parentHeaders[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so each bind builds a new nested list and adapter instead of
        // reusing the old one.
        SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(context);
        secondLevelELV.setAdapter(new SecondLevelAdapter(context, secondLevel.get(groupPosition), new ArrayList<RasemBean[]>(data.get(groupPosition).values())));
        // A null indicator removes the default expand arrow from the nested list.
        secondLevelELV.setGroupIndicator(null);
        return secondLevelELV;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
