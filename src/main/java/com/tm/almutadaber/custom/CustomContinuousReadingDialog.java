/*
 * Lets the user pick a start and end sura and ayah and hands that range to MainActivity for
 * continuous reading. onCreate fills both sura spinners from the database. Each sura spinner's
 * selection listener reloads the matching ayah spinner with that sura's ayah numbers. The OK
 * handler reads all four spinners, turns sura names into IDs through DBHandler, parses the ayah
 * labels as integers and calls MainActivity.continuousReading before dismissing, so the host
 * activity has to be a MainActivity.
 */
package com.tm.almutadaber.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;

import java.util.ArrayList;

public class CustomContinuousReadingDialog extends Dialog implements AppConst {

    public Context c;
    public Activity a;
    public Dialog d;
    DBHandler db;
    Spinner sura_from, sura_to, ayah_from, ayah_to;
    TextView reciter_name, close, ok;

    /**
     * The activity is the dialog's owner and is the object the OK handler casts to MainActivity; c
     * is stored but not read in this class.
     */
    public CustomContinuousReadingDialog(Context c, Activity a) {
        super(a);
        this.c = c;
        this.a = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_continuous_reading_dialog);

        // One handler is created per onCreate and shared by the listeners below for all sura and
        // ayah lookups.
        db = new DBHandler(a);
        sura_from = findViewById(R.id.sura_from);
        sura_to = findViewById(R.id.sura_to);
        ayah_from = findViewById(R.id.ayah_from);
        ayah_to = findViewById(R.id.ayah_to);
        reciter_name = findViewById(R.id.reciter_name);
        close = findViewById(R.id.close);
        ok = findViewById(R.id.ok);

        // The reciter label shows the name saved under this preferences key, or stays blank when
        // nothing was saved.
        reciter_name.setText(App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_name", ""));

        // Both sura spinners list the same names, in the order DBHandler returns for
        // AYAH_NORMAL_ORDER, through two separate adapters built over one list.
        ArrayList<String> sura_names = db.getAllSuras(AYAH_NORMAL_ORDER);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(a,
                android.R.layout.simple_spinner_item, sura_names);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sura_from.setAdapter(dataAdapter);
        sura_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected sura name is the lookup key, so the start-ayah spinner always shows
                // the ayahs of the currently chosen sura. A fresh adapter replaces the old one,
                // which resets the ayah choice to its first entry.
                ArrayList<String> ayat_numbers = db.getAllAyahsForSura(adapterView.getSelectedItem().toString());
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(a,
                        android.R.layout.simple_spinner_item, ayat_numbers);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ayah_from.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(a,
                android.R.layout.simple_spinner_item, sura_names);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sura_to.setAdapter(dataAdapter1);
        sura_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the start listener but feeds the end-ayah spinner.
                ArrayList<String> ayat_numbers = db.getAllAyahsForSura(adapterView.getSelectedItem().toString());
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(a,
                        android.R.layout.simple_spinner_item, ayat_numbers);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ayah_to.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sura names map back to numeric IDs, and ayah entries are numeric strings, so a
                // label "7" becomes 7. They are passed on in the order from sura, to sura, from
                // ayah, to ayah.
                int from_sura = db.getSuraIDBySuraName(sura_from.getSelectedItem().toString());
                int to_sura = db.getSuraIDBySuraName(sura_to.getSelectedItem().toString());
                int from_ayah = Integer.parseInt(ayah_from.getSelectedItem().toString());
                int to_ayah = Integer.parseInt(ayah_to.getSelectedItem().toString());

                MainActivity mainActivity = (MainActivity) a;
                mainActivity.continuousReading(from_sura, to_sura, from_ayah, to_ayah);

                dismiss();
            }
        });
    }
}
