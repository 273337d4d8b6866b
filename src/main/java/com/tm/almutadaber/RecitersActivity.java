/*
 * Lists reciters in a RecyclerView. When a network is available it fetches them from the app's
 * mobile API; otherwise it parses the JSON saved in preferences, or the built-in default. A
 * successful fetch overwrites the saved JSON. Every load goes through sendRequest, which shows a
 * progress indicator and hands the parsed reciters to ReciterAdapter. The list is hidden only when
 * both the result and the adapter are empty. Permission results are passed on to a
 * PermissionHelper when one is set.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.master.permissionhelper.PermissionHelper;
import com.tm.almutadaber.adapters.ReciterAdapter;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.RecitersResponse;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class RecitersActivity extends MyActivity {

    private RecyclerView recyclerView;

    private ReciterAdapter adapter;

    PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reciters);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter starts empty, so the first load sees an item count of 0.
        adapter = new ReciterAdapter(this, this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        sendRequest();

    }

    /**
     * Loads reciters from the server when online, otherwise from the last saved response in
     * preferences under "com.tm.reciters", or the built-in list (the one the splash seeds) when none
     * was saved. Every path hides the progress indicator.
     */
    private void sendRequest() {
        Util.displayProgress(this);

        if (Util.isNetworkConnected()) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("type", "get_reciters");

            // Sends type=get_reciters as a query parameter, using a client built by
            // Util.enableTls12OnPreLollipop.
            AndroidNetworking.get("https://www.app-server.example/api/mobile")
                    .setOkHttpClient(Util.enableTls12OnPreLollipop().build())
                    .addQueryParameter(parameters)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Util.hideProgress(RecitersActivity.this);

                            RecitersResponse recitersResponse = null;

                            // Connectivity is checked again when the reply arrives. If still
                            // online, the reply is parsed and saved raw under "com.tm.reciters";
                            // if not, the saved or built-in JSON is parsed instead of the reply.
                            if (Util.isNetworkConnected()) {
                                recitersResponse = new Gson().fromJson(String.valueOf(response), RecitersResponse.class);

                                App.getInstance().getPreferences().edit().putString("com.tm.reciters", String.valueOf(response)).apply();
                            } else {
                                recitersResponse = new Gson().fromJson(App.getInstance().getPreferences().getString("com.tm.reciters", AppConst.RECITERS), RecitersResponse.class);
                            }

                            // An empty result with an empty adapter hides the list. An empty
                            // result while the adapter already holds items keeps the list visible.
                            // Any reciters are passed to addItems, and the whole list is then
                            // redrawn.
                            if (recitersResponse.getReciters().isEmpty() && recitersResponse.getReciters().size()==0 && adapter.getItemCount() == 0) {

                                recyclerView.setVisibility(View.GONE);

                            } else if (recitersResponse.getReciters().isEmpty() && recitersResponse.getReciters().size()==0 && adapter.getItemCount() != 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);

                                adapter.addItems(recitersResponse.getReciters());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed request only hides the progress indicator and leaves the
                            // list as it was.
                            Util.hideProgress(RecitersActivity.this);

                        }
                    });

        } else {
            // The offline path applies the same three-way handling to the saved or built-in JSON.
            RecitersResponse recitersResponse = new Gson().fromJson(App.getInstance().getPreferences().getString("com.tm.reciters", AppConst.RECITERS), RecitersResponse.class);

            if (recitersResponse.getReciters().isEmpty() && recitersResponse.getReciters().size()==0 && adapter.getItemCount() == 0) {

                recyclerView.setVisibility(View.GONE);

            } else if (recitersResponse.getReciters().isEmpty() && recitersResponse.getReciters().size()==0 && adapter.getItemCount() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);

                adapter.addItems(recitersResponse.getReciters());
                adapter.notifyDataSetChanged();
            }

            Util.hideProgress(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When permissionHelper is null, results go only to the superclass.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
