/*
 * Shows one news or video item handed over by the launching intent: the toolbar title follows the
 * content_type extra, with "1" for news and anything else for videos, and the Content object in
 * the one_content extra fills the title, date, body and image views.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.tm.almutadaber.beans.Content;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

public class ContentDetailsActivity extends MyActivity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);


        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_txt);

        // content_type must be present, since a missing extra makes equals throw.
        if (getIntent().getStringExtra("content_type").equals("1")) {
            toolbar_title.setText(getString(R.string.m_3));
        } else {
            toolbar_title.setText(getString(R.string.m_2));
        }

        // The item arrives serialized in the intent and must be non-null, because its fields are
        // read below without a check.
        Content one_content = (Content) getIntent().getSerializableExtra("one_content");

        TextView title = findViewById(R.id.title);
        TextView time = findViewById(R.id.time);
        TextView content_txt = findViewById(R.id.content);
        ImageView img = findViewById(R.id.img);


        // Title and body pass through Util.fromHTML so their HTML markup is rendered; the date is
        // shown as given.
        title.setText(Util.fromHTML(one_content.TITLE));
        time.setText(one_content.DATE);
        content_txt.setText(Util.fromHTML(one_content.BODY));
        // Glide loads the image from the IMAGE value asynchronously into the view, bound to this
        // activity.
        Glide
                .with(this)
                .load(one_content.IMAGE)
                .into(img);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by what LocaleManager.onAttach returns, so the screen uses
        // that context's resources.
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }
}
