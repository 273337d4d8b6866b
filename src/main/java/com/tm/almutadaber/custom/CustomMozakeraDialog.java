/*
 * Collects a memo title and body and stores them in the database against an ayah selected in
 * MainActivity. onCreate picks the ayah key once, before any click. The save handler checks both
 * fields, splits the key into sura and ayah numbers, writes the memo together with the sura's name
 * and posts a "refresh" event on the default EventBus so subscribers can reload.
 */
package com.tm.almutadaber.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;

import es.dmoral.toasty.Toasty;

import java.util.Collections;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class CustomMozakeraDialog extends Dialog implements AppConst {

    public Context c;
    public Activity a;
    public Dialog d;
    EditText mozakera_title, mozakera_body;
    TextView mozakera_save, close;
    /**
     * Holds the chosen "sura#ayah" key and stays empty when no ayah is selected.
     */
    String kv = "";

    public CustomMozakeraDialog(Context c, Activity a) {
        super(a);
        this.c = c;
        this.a = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_mozakera_dialog);

        mozakera_title = findViewById(R.id.mozakera_title);
        mozakera_body = findViewById(R.id.mozakera_body);
        mozakera_save = findViewById(R.id.mozakera_save);
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Keys have the form "sura#ayah". Only the last key the iteration yields is kept, so with
        // several ayahs selected the memo goes to that one. Outside MainActivity there are none.
        Iterator<String> set_values;
        if (a instanceof MainActivity) {
            set_values = ((MainActivity) a).getAyahsSelected().keySet().iterator();
        } else {
            set_values = Collections.emptyIterator();
        }
        while (set_values.hasNext()) {
            kv = set_values.next();
        }

        mozakera_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is checked on the raw text, while the stored title and body are
                // trimmed.
                if (TextUtils.isEmpty(mozakera_title.getText().toString()) || TextUtils.isEmpty(mozakera_body.getText().toString())) {
                    Toasty.error(c, c.getString(R.string.empty_mozakera_fields), Toast.LENGTH_SHORT, true).show();
                } else {
                    DBHandler db = new DBHandler(a);
                    // For a key "2#255", the memo is stored with sura 2, ayah 255 and the name
                    // DBHandler returns for sura 2.
                    db.addMemo(mozakera_title.getText().toString().trim(), mozakera_body.getText().toString().trim(),
                            Integer.parseInt(kv.split("#")[0]),
                            Integer.parseInt(kv.split("#")[1]), db.getSuraName(Integer.parseInt(kv.split("#")[0])));
                    // A plain String event, delivered to receivers subscribed to String on the
                    // default bus.
                    EventBus.getDefault().post("refresh");
                    dismiss();
                }
            }
        });
    }
}
