/*
 * Shows every memo returned by DBHandler.getAllMemo() in a vertical RecyclerView. A no-data text
 * is shown instead when the result is null or empty. The adapter is attached with an empty list
 * first and filled once, during onCreate, when memos exist.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tm.almutadaber.adapters.MozakeraAdapter;
import com.tm.almutadaber.beans.Memo;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.LocaleManager;

import java.util.ArrayList;

public class ListMozakeraActivity extends MyActivity implements AppConst {

    MozakeraAdapter adapter;
    RecyclerView recycler;
     TextView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_mozakera);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        recycler = findViewById(R.id.mozakera_rv);
        no_data = findViewById(R.id.no_data);

        // Starting with an empty list means the RecyclerView always has an adapter, even when the
        // no-data text is shown.
        adapter = new MozakeraAdapter(this, this, new ArrayList<Memo>());
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        DBHandler dbHandler = new DBHandler(this);

        ArrayList<Memo> memo = dbHandler.getAllMemo();
        // A null result and an empty list are handled the same way, by hiding the list and showing
        // no_data.
        if (memo == null || memo.isEmpty()) {
            recycler.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);

            adapter.addItems(memo);

            // Asks the list to redraw so the memos just added appear.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the stored locale before resources are loaded.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }
}
