/*
 * An expandable list that measures to the full height of its content.
 */
package com.tm.almutadaber.util;

import android.content.Context;
import android.widget.ExpandableListView;

public class SecondLevelExpandableListView extends ExpandableListView {

        public SecondLevelExpandableListView(Context context) {
            super(context);
        }


        @Override
        protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
            // The large AT_MOST bound lets every row count toward the height; the width passes
            // through unchanged.
            super.onMeasure(widthMeasureSpec,  MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST));
        }
}
