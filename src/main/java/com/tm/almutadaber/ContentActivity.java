/*
 * Shows a list of news or videos fetched from a remote API, chosen by the intent's content_type
 * extra, where "1" means news and any other value means videos. onCreate builds the toolbar, the
 * pull-to-refresh container and the RecyclerView, then calls sendRequest(1) when the network is
 * up, while a pull-to-refresh calls sendRequest(2). sendRequest parses the JSON reply with Gson
 * into ContentResponse, hands the matching list to ContentAdapter and switches between the list
 * and an empty view. content_type is read again on every request, so the launching intent must
 * always carry it.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.tm.almutadaber.adapters.ContentAdapter;
import com.tm.almutadaber.beans.Content;
import com.tm.almutadaber.beans.ContentResponse;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentActivity extends MyActivity {


    /**
     * Pull-to-refresh wrapper; its spinner is cleared at the end of every sendRequest call.
     */
    SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private ContentAdapter contentAdapter;
    /**
     * Shown instead of the list when a reply is empty and the adapter holds no rows either.
     */
    RelativeLayout empty_view;


    boolean isRefresh = false;
    Boolean isScrolling = false;
    int currentItems, totalItems, scrollOutItems;
    LinearLayoutManager manager;
    /**
     * Set true after the server returns an empty list and reset to false after a non-empty one;
     * onCreate checks it before the first load.
     */
    Boolean dontCallAgain = false;
    /**
     * Reset to 0 on refresh and raised by 10 for each non-empty reply; it is not added to the
     * request parameters.
     */
    int pageCounter = 0;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);


        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_txt);

        // content_type must be present, since a missing extra makes equals throw; "1" selects the
        // news title and any other value the videos title.
        if (getIntent().getStringExtra("content_type").equals("1")) {
            toolbar_title.setText(getString(R.string.m_3));
        } else {
            toolbar_title.setText(getString(R.string.m_2));
        }


        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Without a connection no request runs, so the spinner has to be stopped here.
                if (Util.isNetworkConnected()) {
                    sendRequest(2);
                } else {
                    Util.displayToast(getResources().getString(R.string.no_conn));
                    swipeContainer.setRefreshing(false);
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        empty_view = findViewById(R.id.empty_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter starts with an empty list; rows reach it only through addItems in
        // sendRequest.
        contentAdapter = new ContentAdapter(this, this, new ArrayList<Content>(), getIntent().getStringExtra("content_type"));
        recyclerView.setAdapter(contentAdapter);


        if (Util.isNetworkConnected()) {
            // dontCallAgain is still false on a fresh create, so the first load runs whenever the
            // network is connected.
            if (!dontCallAgain) {
                sendRequest(1);
            }
        } else {
            Util.displayToast(getResources().getString(R.string.no_conn));
        }

    }


    // fromWhere: 1 = first load, 2 = pull-to-refresh
    private void sendRequest(final int fromWhere) {
        // A progress indicator is shown before the request and hidden in both onResponse and
        // onError.
        Util.displayProgress(ContentActivity.this);
        // A refresh resets the counter and scrolls to the top, but the old rows are cleared only
        // when the reply arrives, so they stay on screen if the request fails.
        if (fromWhere == 2) {
            pageCounter = 0;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
        // The type query parameter follows the same content_type rule as the title: "1" asks for
        // news, anything else for videos.
        HashMap<String, String> params = new HashMap<>();
        if (getIntent().getStringExtra("content_type").equals("1")) {
            params.put("type", "news");
        } else {
            params.put("type", "videos");
        }
        // The request runs asynchronously on a client built by Util.enableTls12OnPreLollipop, and
        // the listener callbacks deliver the result.
        AndroidNetworking.get("https://www.quran-study.example/api/mobile")
                .setOkHttpClient(Util.enableTls12OnPreLollipop().build())
                .addQueryParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Util.hideProgress(ContentActivity.this);
                        System.out.println("MMMMMMMMMMM response =  " + response);
                        // Gson maps the JSON text onto ContentResponse; the list picked below must
                        // be non-null, or isEmpty throws.
                        ContentResponse contentResponse = new Gson().fromJson(String.valueOf(response), ContentResponse.class);
                        // Only a refresh clears existing rows, so a first load appends to whatever
                        // the adapter already holds.
                        if (fromWhere == 2) {
                            contentAdapter.clear();
                        }
                        List<Content> contents;
                        if (getIntent().getStringExtra("content_type").equals("1")) {
                            contents = contentResponse.getNews();
                        } else {
                            contents = contentResponse.getVideos();
                        }

                        // Three outcomes: an empty reply with an empty adapter shows the empty
                        // view, an empty reply with rows already shown keeps the list, and a
                        // non-empty reply appends its rows; both empty cases set dontCallAgain.
                        if (contents.isEmpty() && contents.size() == 0 && contentAdapter.getItemCount() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            dontCallAgain = true;
                        } else if (contents.isEmpty() && contents.size() == 0 && contentAdapter.getItemCount() != 0) {
                            empty_view.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            dontCallAgain = true;
                        } else {
                            empty_view.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            contentAdapter.addItems(contents);
                            contentAdapter.notifyDataSetChanged();

                            dontCallAgain = false;
                            // Each non-empty reply advances the counter by 10, for example from 0
                            // to 10 after the first load.
                            pageCounter = pageCounter + 10;
                        }


                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure only the progress indicator is hidden; the list, the empty
                        // view and dontCallAgain keep their current state.
                        System.out.println("MMMMMMMMMMM error =  " + anError.getErrorDetail());
                        Util.hideProgress(ContentActivity.this);
                    }
                });
        // This runs right after the request is queued and before any callback, so the
        // pull-to-refresh spinner stops at once while the progress indicator covers the wait.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by what LocaleManager.onAttach returns, so this activity's
        // strings and resources come from that context.
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }
}
