/*
 * Fetches one kind of detail for a selected ayah from a remote API and shows it in a RecyclerView,
 * or shows a no-data message instead. The details_type extra holds a view id (translate, erab,
 * mojam or majaz) that sets the search_type query parameter, while the sura and ayah ids come from
 * other extras. The JSON reply goes to DetailsAdapter as a string, and its last item is then
 * expanded. The request is sent once, from onCreate.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.tm.almutadaber.adapters.DetailsAdapter;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class DetailsActivity extends MyActivity implements AppConst {

    DetailsAdapter adapter;
    TextView no_data;
    RecyclerView recycler;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);


        // Tapping anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recycler = findViewById(R.id.details_rv);
        no_data = findViewById(R.id.no_data);


        adapter = new DetailsAdapter(this);
        // Mode 1 is set on the adapter before it is attached and before any items are added.
        adapter.setMode(1);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        HashMap<String, String> params = new HashMap<>();
        // details_type defaults to 0, which matches no case, so no search_type is sent; the mojam
        // case also sends ayah_word, the root that DBHandler.getRoot returns for the selected_txt
        // extra.
        switch (getIntent().getIntExtra("details_type", 0)) {
            case R.id.translate:
                params.put("search_type", "translate");
                break;
            case R.id.erab:
                params.put("search_type", "irab");
                break;
            case R.id.mojam:
                params.put("search_type", "mojam");
                params.put("ayah_word", new DBHandler(this).getRoot(getIntent().getStringExtra("selected_txt")));
                break;
            case R.id.majaz:
                params.put("search_type", "majaz");
                break;
        }


        // sura_id and ayah_id are read from extras whose names end in _p; is_mobile and type are
        // fixed values sent on every request.
        params.put("sura_id", getIntent().getStringExtra("sura_id_p"));
        params.put("ayah_id", getIntent().getStringExtra("ayah_id_p"));
        params.put("is_mobile", "1");
        params.put("type", "100");


        System.out.println("jsonDatajsonDatajsonDatajsonData data " + params);
        // The progress indicator is hidden in both onResponse and onError.
        Util.displayProgress(DetailsActivity.this);
        AndroidNetworking.get("https://www.quran-study.example/api/mobile")
                .setOkHttpClient(Util.enableTls12OnPreLollipop().build())
                .addQueryParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("jsonDatajsonDatajsonDatajsonData result " + response);
                        if (response != null) {
                            // very short responses are treated as carrying no data
                            if (response.toString().length() > 15) {
                                recycler.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                                adapter.addItems(response.toString());
                                adapter.notifyDataSetChanged();
                                // The newest item sits at index getItemCount() - 1, for example
                                // index 0 when the adapter holds one item, and is shown expanded.
                                adapter.expandItems(adapter.getItemCount() - 1, true);
                            } else {
                                recycler.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null reply is shown the same way as a too-short one.
                            no_data.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                        }


                        Util.hideProgress(DetailsActivity.this);
                    }

                    @Override
                    public void onError(ANError error) {
                        // Errors only hide the progress indicator; the list and the no-data view
                        // keep their current visibility.
                        System.out.println("jsonDatajsonDatajsonDatajsonData error " + error.getMessage());
                        Util.hideProgress(DetailsActivity.this);
                    }
                });


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by what LocaleManager.onAttach returns, so this screen
        // takes its resources from that context.
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }
}
