/*
 * Fetches from a server the verses linked to one verse and lists them grouped under typed headers.
 * The verse is given by the extras sura_id_p and ayah_id_p. onCreate sets up the toolbar and a
 * RecyclerView with a TekrarWaTashabohAdapter, shows a progress indicator and sends an
 * asynchronous GET request. On success, the JSON is mapped with Gson onto TekrarResponse, the
 * requested verse itself is dropped, and a header bean is inserted before each new result_type run
 * before the rows are appended to the adapter. Both callbacks hide the progress indicator.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.tm.almutadaber.adapters.TekrarWaTashabohAdapter;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.TekrarBean;
import com.tm.almutadaber.beans.TekrarResponse;
import com.tm.almutadaber.beans.TekrarWaTashabohBean;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class TekrarWaTashabohActivity extends MyActivity implements AppConst {
    RecyclerView recycler;
    TextView no_data;
    TekrarWaTashabohAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tekrar_wa_tashaboh);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        // Any tap on the toolbar finishes the activity and returns to the screen that opened it.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycler = findViewById(R.id.details_rv);
        no_data=findViewById(R.id.no_data);
        adapter = new TekrarWaTashabohAdapter(this);
        adapter.setMode(1);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        // Both extras are concatenated into the path as strings, so a missing extra appears there
        // as the text null.
        String link = "https://www.app-server.example/exe/9/" + getIntent().getStringExtra("sura_id_p") + "/" + getIntent().getStringExtra("ayah_id_p") + "/1?from_mobile=from_mobile";
        // The progress indicator is shown before the request is sent. onResponse and onError each
        // hide it, so it closes however the request ends.
        Util.displayProgress(TekrarWaTashabohActivity.this);
        AndroidNetworking.get(link).setOkHttpClient(Util.enableTls12OnPreLollipop().build()).setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The JSONObject is turned back into text so Gson can map it onto TekrarResponse.
                // getData() is used before any check, so it must not be null.
                TekrarResponse tekrarResponse = new Gson().fromJson(String.valueOf(response), TekrarResponse.class);
                // Three outcomes: an empty result with an empty adapter shows the no-data text; an
                // empty result with earlier items keeps the list visible; otherwise new rows are
                // built. Each activity makes one request, so the adapter is still empty at the
                // first response.
                if (tekrarResponse.getData().isEmpty() && tekrarResponse.getData().size() == 0 && adapter.getItemCount() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                } else if (tekrarResponse.getData().isEmpty() && tekrarResponse.getData().size() == 0 && adapter.getItemCount() != 0) {
                    no_data.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);

                    ArrayList<TekrarWaTashabohBean> details = new ArrayList<>();
                    int lastType = 0;
                    // Rows are assumed to arrive grouped by result_type. A header is added
                    // whenever the type differs from the last kept row. lastType starts at 0, so
                    // the first kept row always gets a header. Types 1,1,2 give header1, row, row,
                    // header2, row.
                    for (TekrarBean tekrarBean : tekrarResponse.getData()) {
                        // Drops the row for the requested verse itself. A row is kept when its
                        // sura or its ayah differs from the extras, compared as strings. For a
                        // request of 2/255, row 2/255 is skipped while 3/255 and 2/256 are kept.
                        if (!getIntent().getStringExtra("sura_id_p").equals(tekrarBean.sura_id) || !getIntent().getStringExtra("ayah_id_p").equals(tekrarBean.ayah_id)) {
                            if (lastType != Integer.parseInt(tekrarBean.result_type)) {
                                TekrarWaTashabohBean tekrarWaTashabohHeaderBean = new TekrarWaTashabohBean();
                                tekrarWaTashabohHeaderBean.setHeader(true);
                                // A result_type outside 1 to 4 still adds a header bean, but no
                                // title is set on it.
                                switch (Integer.parseInt(tekrarBean.result_type)) {
                                    case 1:
                                        tekrarWaTashabohHeaderBean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_1));
                                        break;
                                    case 2:
                                        tekrarWaTashabohHeaderBean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_2));
                                        break;
                                    case 3:
                                        tekrarWaTashabohHeaderBean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_3));
                                        break;
                                    case 4:
                                        tekrarWaTashabohHeaderBean.setHeaderTitle(App.getInstance().getResources().getString(R.string.tekrar_tashaboh_4));
                                        break;
                                }
                                details.add(tekrarWaTashabohHeaderBean);
                            }
                            TekrarWaTashabohBean tekrarWaTashabohBean = new TekrarWaTashabohBean();
                            // sura_id and ayah_id, like result_type, must be numeric text because
                            // each goes through Integer.parseInt.
                            tekrarWaTashabohBean.setAyahID(Integer.parseInt(tekrarBean.ayah_id));
                            tekrarWaTashabohBean.setSuraID(Integer.parseInt(tekrarBean.sura_id));
                            tekrarWaTashabohBean.setAyahText(tekrarBean.ayah_text);
                            tekrarWaTashabohBean.setSuraName(tekrarBean.sura_name);
                            tekrarWaTashabohBean.setHeader(false);
                            details.add(tekrarWaTashabohBean);
                            // lastType changes only for kept rows, so a skipped row never starts a
                            // new group.
                            lastType = Integer.parseInt(tekrarBean.result_type);
                        }
                    }
                    // New rows are appended after whatever the adapter already holds.
                    // notifyDataSetChanged then redraws the whole list rather than just the added
                    // range.
                    adapter.addItems(details);
                    adapter.notifyDataSetChanged();
                }
                Util.hideProgress(TekrarWaTashabohActivity.this);
            }

            @Override
            public void onError(ANError anError) {
                // On error only the progress indicator is hidden. no_data and the list keep the
                // visibility set in the layout.
                Util.hideProgress(TekrarWaTashabohActivity.this);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }
}
