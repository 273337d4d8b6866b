/*
 * Lets the user pick a stored hesab from a spinner, view its letter values, and then edit it,
 * delete it or add a new one. The spinner is filled from db.getHesabat(). Its last entry switches
 * to an empty add grid. Any other entry stores that hesab's id in preferences under
 * "com.tm.hesab", and the delete action and HesabatSettingsUpdateActivity read that id. Every
 * change is shown by relaunching this activity with its own intent and finishing the old one. The
 * update screen asks for that relaunch with an EventBus "refresh_hesabat" post, so registration
 * here must stay paired with the unregister in onDestroy.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.tm.almutadaber.adapters.GridAdapter;
import com.tm.almutadaber.adapters.GridAdapter2;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.HesabatBean;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.ExpandableHeightGridView;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HesabatSettingsActivity extends MyActivity {
    EditText hesab_name, hesab_divide_by;
    TextView hesab_divide_by_txt, hesab_name_txt;
    TextView add;
    Spinner hesabat;
    /**
     * Opened in onCreate and shared by all the listeners below for reads, inserts, updates and the
     * delete.
     */
    DBHandler db;

    ExpandableHeightGridView gridView, grid_view_add;
    GridAdapter gridAdapter;
    GridAdapter2 gridAdapter2;

    LinearLayout grid_view_add_ll, actions_ll;
    List<String> allHesabat;
    TextView update, delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hesabat_settings);
        // Registering lets onEventBusResult receive the refresh posted by the update screen after
        // it saves.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        // A tap anywhere on the toolbar closes the screen, as well as the home arrow that
        // MyActivity handles.
        toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        db = new DBHandler(HesabatSettingsActivity.this);
        hesab_name = findViewById(R.id.hesab_name);
        hesab_divide_by = findViewById(R.id.hesab_divide_by);
        hesab_divide_by_txt = findViewById(R.id.hesab_divide_by_txt);
        hesab_name_txt = findViewById(R.id.hesab_name_txt);
        hesab_divide_by_txt.setTypeface(App.getInstance().getMeQuranFont());
        hesab_name_txt.setTypeface(App.getInstance().getMeQuranFont());
        actions_ll = findViewById(R.id.actions_ll);
        delete = findViewById(R.id.delete);
        update = findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen works on the hesab whose id the spinner listener last stored,
                // not on anything passed in the intent.
                Intent intent = new Intent(HesabatSettingsActivity.this, HesabatSettingsUpdateActivity.class);
                startActivity(intent);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(HesabatSettingsActivity.this);
                builder1.setMessage(getResources().getString(R.string.are_you_sure_delete));
                builder1.setCancelable(false);

                builder1.setPositiveButton(
                        getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes by the stored preference id, which falls back to 1 when
                                // nothing has been stored yet.
                                db.deleteHesab(App.getInstance().getPreferences().getInt("com.tm.hesab", 1));

                                // Relaunching with the same intent rebuilds the spinner list from
                                // the database, so the deleted name is gone.
                                startActivity(getIntent());
                                finish();
                            }
                        });

                builder1.setNegativeButton(
                        getResources().getString(R.string.no),
                        null);

                AlertDialog alert11 = builder1.create();
                alert11.show();

            }
        });
        add = findViewById(R.id.add);
        gridView = findViewById(R.id.grid_view);
        gridView.setExpanded(true);
        initilizeGridLayout(gridView);

        grid_view_add_ll = findViewById(R.id.grid_view_add_ll);
        grid_view_add = findViewById(R.id.grid_view_add);
        grid_view_add.setExpanded(true);
        initilizeGridLayout(grid_view_add);

        hesabat = findViewById(R.id.hesabat);
        // The listener below treats the final item of this list as the entry that opens the add
        // form.
        allHesabat = db.getHesabat();

        ArrayAdapter dataAdapter = new ArrayAdapter(HesabatSettingsActivity.this, android.R.layout.simple_spinner_item, allHesabat);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hesabat.setAdapter(dataAdapter);

        hesabat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With four names, position 3 shows the add form; positions 0 to 2 show an
                // existing hesab.
                if (position == allHesabat.size() - 1) {
                    gridView.setVisibility(View.GONE);
                    grid_view_add_ll.setVisibility(View.VISIBLE);

                    // The add grid takes its rows from getHesab(1000). Each row's name and
                    // letter_val are read back when the add button saves.
                    ArrayList<HesabatBean> hesabBeans = db.getHesab(1000);

                    gridAdapter2 = new GridAdapter2(HesabatSettingsActivity.this, HesabatSettingsActivity.this, hesabBeans);
                    grid_view_add.setAdapter(gridAdapter2);

                } else {
                    // Storing the id here is what ties the update button, the delete action and
                    // the update screen to this selection.
                    App.getInstance().getPreferences().edit().putInt("com.tm.hesab", db.getHesabID(hesabat.getSelectedItem().toString())).apply();

                    grid_view_add_ll.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);

                    // Rows are looked up by the selected name; the update screen looks them up by
                    // the stored id instead.
                    ArrayList<HesabatBean> hesabBeans = db.getHesab(hesabat.getSelectedItem().toString());
                    gridAdapter = new GridAdapter(HesabatSettingsActivity.this, HesabatSettingsActivity.this, hesabBeans);
                    gridView.setAdapter(gridAdapter);

                    // Edit and delete appear only for ids above 2. For example, id 3 shows them,
                    // while ids 1 and 2 hide them.
                    if (db.getHesabID(hesabat.getSelectedItem().toString()) > 2) {
                        actions_ll.setVisibility(View.VISIBLE);
                    } else {
                        actions_ll.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores the stored selection by matching names with surrounding spaces trimmed. If
        // nothing matches, the spinner stays on position 0.
        int i = 0;

        String hesabName = db.getHesabName(App.getInstance().getPreferences().getInt("com.tm.hesab", 1));
        for (String single : allHesabat) {
            if (single.trim().equals(hesabName.trim())) {

                // The listener is already attached, so this selection loads the grid and updates
                // the preference through onItemSelected.
                hesabat.setSelection(i);
                break;
            } else {
                i++;
            }

        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are required. The divider must also be an integer string, because
                // parseInt throws on anything else. Every letter needs a whole-number value before
                // the hesab row is inserted.
                if (TextUtils.isEmpty(hesab_name.getText().toString().trim())) {
                    Toasty.error(HesabatSettingsActivity.this, getString(R.string.enter_hesab_name), Toast.LENGTH_SHORT, true).show();
                } else if (TextUtils.isEmpty(hesab_divide_by.getText().toString().trim())) {
                    Toasty.error(HesabatSettingsActivity.this, getString(R.string.enter_hesab_divider), Toast.LENGTH_SHORT, true).show();
                } else if (!GridAdapter2.allValuesEntered(grid_view_add)) {
                    Toasty.error(HesabatSettingsActivity.this, getString(R.string.enter_letter_values), Toast.LENGTH_SHORT, true).show();
                } else {
                    // addNewHesab returns the new row's id. It is cast to int so each letter value
                    // can be linked to it.
                    long id = db.addNewHesab(hesab_name.getText().toString().trim(),
                            Integer.parseInt(hesab_divide_by.getText().toString().trim()));

                    // Saves one value per row view of the add grid, keyed by the row's name text.
                    // Each letter_val holds an integer, as checked above.
                    for (int i = 0; i < grid_view_add.getChildCount(); i++) {
                        LinearLayout linearLayout = (LinearLayout) grid_view_add.getChildAt(i);
                        TextView name = linearLayout.findViewById(R.id.name);
                        EditText letter_val = linearLayout.findViewById(R.id.letter_val);

                        db.addNewHesabValues((int) id, name.getText().toString(), Integer.parseInt(letter_val.getText().toString().trim()));
                    }

                    // Relaunching makes the new name appear in the spinner, which is filled only
                    // in onCreate.
                    startActivity(getIntent());
                    finish();

                }


            }
        });
    }


    /**
     * Sets up a grid with NUM_OF_COLUMNS columns and GRID_PADDING dp of padding, both inherited
     * through MyActivity's AppConst. The padding is converted to pixels.
     */
    private void initilizeGridLayout(GridView gridView) {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_PADDING, getResources().getDisplayMetrics());

        // The screen width minus one padding per column plus one, divided evenly. For example,
        // 1080 px, 16 px of padding and 3 columns give (1080 − 64) / 3 = 338 px.
        int columnWidth = (int) ((Util.getScreenWidth() - ((NUM_OF_COLUMNS + 1) * padding)) / NUM_OF_COLUMNS);
        gridView.setNumColumns(NUM_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing((int) padding);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so resources resolve in the locale chosen by LocaleManager.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(String event) {
        // Only this exact string causes a relaunch. Any other String posted on the bus is ignored.
        if (event.equals("refresh_hesabat")) {

            startActivity(getIntent());

            finish();

        }
    }

}
