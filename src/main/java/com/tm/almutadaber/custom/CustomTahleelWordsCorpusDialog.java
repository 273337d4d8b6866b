/*
 * Lists word-analysis entries for the words of the selected text, one ayah at a time. The selected
 * text is split into word groups, dropping numeric and blank pieces. The ayahs selected in
 * MainActivity are walked in iteration order, and the n-th ayah is paired with the n-th group.
 * Each space-separated word of a group is looked up with DBHandler.getTahleelWord for that sura
 * and ayah, and every returned entry becomes a TextView appended to tahleel_layout.
 */
package com.tm.almutadaber.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.TahleelWordBean;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CustomTahleelWordsCorpusDialog extends Dialog implements AppConst {

    public Context c;
    public Activity a;
    public Dialog d;
    String selectedText;

    public CustomTahleelWordsCorpusDialog(Context c, Activity a, String selectedText) {
        super(a);
        this.c = c;
        this.a = a;
        this.selectedText = selectedText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_tahleel_words_corpus_dialog);

        TextView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout tahleel_layout = findViewById(R.id.tahleel_layout);
        // Clears any views the layout already holds, so only the entries from this call appear.
        tahleel_layout.removeAllViews();

        DBHandler db = new DBHandler(a);
        Iterator<String> set_values;
        if (a instanceof MainActivity) {
            set_values = ((MainActivity) a).getAyahsSelected().keySet().iterator();
        } else {
            set_values = Collections.emptyIterator();
        }

        // Splits on any single character in the bracketed class, which includes backslash, slash,
        // pipe and two escaped characters. The repeated pipes and slashes inside the class add
        // nothing.
        String[] arr_selectedText = selectedText.split("[\\\\\ufd3e||//\ufd3f]");
        ArrayList<String> selectedText_words = new ArrayList<>();
        for (int i = 0; i < arr_selectedText.length; i++) {
            // Pieces that parse as integers, such as an ayah number "12" between separators, are
            // dropped; other non-blank pieces are kept, trimmed.
            try {
                Integer.parseInt(arr_selectedText[i]);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(arr_selectedText[i].trim())) {
                    selectedText_words.add(arr_selectedText[i].trim());
                }
            }
        }

        // Index into selectedText_words, advanced once per selected ayah.
        int counter = 0;
        while (set_values.hasNext()) {
            String kv = set_values.next();
            String sura_id = kv.split("#")[0];
            String ayah_no = kv.split("#")[1];

            // A group "a b" holds two words, so it yields two lookups against the same sura and
            // ayah.
            String[] words = selectedText_words.get(counter).split(" ");
            for (int i = 0; i < words.length; i++) {
                ArrayList<TahleelWordBean> tahleelWordBeans = db.getTahleelWord(sura_id, ayah_no, words[i]);
                for (TahleelWordBean tahleelWordBean : tahleelWordBeans) {
                    TextView tv = new TextView(c);
                    tv.setTypeface(App.getInstance().getMeQuranFont());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getResources().getDimension(R.dimen.my_txt_size_6));
                    // Header entries show their header text and other entries their body text,
                    // both rendered from HTML.
                    if (tahleelWordBean.isHeader()) {
                        tv.setText(Util.fromHTML(tahleelWordBean.getHeaderText()));
                    } else {
                        tv.setText(Util.fromHTML(tahleelWordBean.getBodyText()));
                    }
                    tv.setGravity(Gravity.START);
                    tahleel_layout.addView(tv);
                }
            }
            counter++;
        }
    }
}
