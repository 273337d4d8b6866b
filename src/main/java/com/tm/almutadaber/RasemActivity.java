/*
 * Shows how a chosen word appears across a rasem group. A background task loads header rows, a
 * first-level list, and a second-level list with its per-entry data. The UI thread then writes a
 * summary line and builds a three-level expandable list. The intent extras rasem_id,
 * rasem_sura_id, rasem_ayah_id, rasem_word_id and rasem_word drive every lookup. The second level
 * and its data come from a file cache keyed by those ids; the database is read only on a cache
 * miss, and both results are then written to the cache.
 */
package com.tm.almutadaber;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.lifeofcoding.cacheutlislibrary.CacheUtils;
import com.tm.almutadaber.adapters.ThreeLevelListAdapter;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.RasemBean;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class RasemActivity extends MyActivity implements AppConst {

    /**
     * RasemTask fills these fields in the background, and setUpAdapter reads them on the UI thread
     * after the task finishes.
     */
    String[] parent;

    List<String[]> secondLevel = new ArrayList<String[]>();

    List<LinkedHashMap<String, RasemBean[]>> data = new ArrayList<LinkedHashMap<String, RasemBean[]>>();

    private ExpandableListView expandableListView;

    RelativeLayout main_ll;

    TextView rasem_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rasem);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        // A tap anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RasemActivity.this.finish();
            }
        });

        main_ll = findViewById(R.id.main_ll);

        rasem_details = findViewById(R.id.rasem_details);

        // The task's constructor shows the progress indicator here, on the UI thread, and
        // onPostExecute hides it.
        new RasemTask(this).execute();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Call this only after RasemTask has filled parent, secondLevel and data, because the adapter
     * is built from those fields.
     */
    private void setUpAdapter() {

        expandableListView = findViewById(R.id.expandible_listview);
        ThreeLevelListAdapter expandableListAdapter = new ThreeLevelListAdapter(RasemActivity.this, parent, secondLevel, data);
        expandableListView.setAdapter(expandableListAdapter);
        // Group 0 starts open, which matches the listener's starting value for previousGroup.
        expandableListView.expandGroup(0);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Collapses the group this listener last saw expanded, so opening one group closes the
            // previous one. The screen opens with group 0 expanded.
            int previousGroup = 0;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }

    private class RasemTask extends AsyncTask<String, Void, String> {


        Activity activity;

        public RasemTask(Activity activity) {
            this.activity = activity;

            Util.displayProgress(activity);
        }

        @Override
        protected String doInBackground(String... strings) {
            DBHandler db = new DBHandler(activity);
            // Each header row has the form value#sura. The loop joins the first parts with commas
            // and keeps the sura from the last row only.
            List<String> array = db.getRasemHeader(getIntent().getIntExtra("rasem_id", 0));
            Iterator<String> i = array.iterator();
            StringBuffer sb = new StringBuffer();
            String sura_no = "";
            while (i.hasNext()) {
                String header = i.next();
                sb.append(header.split("#")[0]);
                sb.append(",");

                sura_no = header.split("#")[1];
            }

            // Removes the comma the loop leaves after the last value.
            sb.deleteCharAt(sb.length() - 1);

            parent = db.getRasemLevel1(getIntent().getIntExtra("rasem_id", 0));

            // The cache key is sura_ayah_word_rasem, so ids 2, 255, 3 and 7 give "2_255_3_7". The
            // per-entry data is stored under the same key with "_data" added.
            List<String[]> cachedSecondLevel = (List<String[]>) CacheUtils.readObjectFile(
                    getIntent().getIntExtra("rasem_sura_id", 0) + "_" +
                            getIntent().getIntExtra("rasem_ayah_id", 0) + "_" +
                            getIntent().getIntExtra("rasem_word_id", 0) + "_" +
                            getIntent().getIntExtra("rasem_id", 0), new TypeToken<List<String[]>>() {
                    }.getType());

            if (cachedSecondLevel == null) {
                // getRasemLevel2 returns the second level and also fills the data list passed in,
                // so both are ready to be cached together.
                secondLevel = db.getRasemLevel2(activity, getIntent().getIntExtra("rasem_sura_id", 0), getIntent().getIntExtra("rasem_ayah_id", 0), getIntent().getIntExtra("rasem_word_id", 0), getIntent().getIntExtra("rasem_id", 0), data);

                CacheUtils.writeObjectFile(getIntent().getIntExtra("rasem_sura_id", 0) + "_" +
                        getIntent().getIntExtra("rasem_ayah_id", 0) + "_" +
                        getIntent().getIntExtra("rasem_word_id", 0) + "_" +
                        getIntent().getIntExtra("rasem_id", 0), secondLevel);

                CacheUtils.writeObjectFile(getIntent().getIntExtra("rasem_sura_id", 0) + "_" +
                        getIntent().getIntExtra("rasem_ayah_id", 0) + "_" +
                        getIntent().getIntExtra("rasem_word_id", 0) + "_" +
                        getIntent().getIntExtra("rasem_id", 0) + "_data", data);
            } else {
                secondLevel = cachedSecondLevel;

                data = (List<LinkedHashMap<String, RasemBean[]>>) CacheUtils.readObjectFile(
                        getIntent().getIntExtra("rasem_sura_id", 0) + "_" +
                                getIntent().getIntExtra("rasem_ayah_id", 0) + "_" +
                                getIntent().getIntExtra("rasem_word_id", 0) + "_" +
                                getIntent().getIntExtra("rasem_id", 0) + "_data", new TypeToken<List<LinkedHashMap<String, RasemBean[]>>>() {
                        }.getType());
            }


            // Packs the summary as values#sura#count; onPostExecute splits it back apart on '#'.
            return sb.toString() + "#" + sura_no + "#" + array.size();
        }

        @Override
        protected void onPostExecute(String result) {
            // Uses part 2 as the count, part 0 as the joined values and part 1 as the sura, placed
            // around the chosen word from the intent.
            rasem_details.setText(activity.getString(R.string.rasem_txt_1) + " (" + getIntent().getStringExtra("rasem_word") + ") " + result.split("#")[2] + " " + App.getInstance().getApplicationContext().getString(R.string.rasem_txt_2) + " (" + result.split("#")[0] + ") "+activity.getString(R.string.rasem_txt_3)+" (" + result.split("#")[1] + ")");

            setUpAdapter();

            Util.hideProgress(activity);
        }

    }
}
