/*
 * Edits the hesab whose id is stored under "com.tm.hesab". It fills the name and divider fields
 * from the database and loads the letter grid for that id. On update it checks the input, then
 * writes the name and divider followed by each row's value. It then posts "refresh_hesabat" so
 * HesabatSettingsActivity relaunches, and closes. The stored id is read again at each use,
 * defaulting to 1 when absent, so every read and write targets the same hesab.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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

public class HesabatSettingsUpdateActivity extends MyActivity {
    EditText hesab_name, hesab_divide_by;
    TextView hesab_divide_by_txt, hesab_name_txt;

    DBHandler db;
    TextView update;

    ExpandableHeightGridView grid_view_update;
    GridAdapter2 gridAdapter2;

    List<String> allHesabat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hesabat_settings_update);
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

        db = new DBHandler(HesabatSettingsUpdateActivity.this);

        hesab_name = findViewById(R.id.hesab_name);
        hesab_divide_by = findViewById(R.id.hesab_divide_by);
        hesab_divide_by_txt = findViewById(R.id.hesab_divide_by_txt);
        hesab_name_txt = findViewById(R.id.hesab_name_txt);
        hesab_divide_by_txt.setTypeface(App.getInstance().getMeQuranFont());
        hesab_name_txt.setTypeface(App.getInstance().getMeQuranFont());
        // Pre-fills the form from the stored id so the user edits the current values rather than
        // typing them again.
        hesab_name.setText(db.getHesabName(App.getInstance().getPreferences().getInt("com.tm.hesab", 1)));
        // Concatenating with "" turns the integer divider into text for the field.
        hesab_divide_by.setText("" + db.getHesabDivider(App.getInstance().getPreferences().getInt("com.tm.hesab", 1)));

        update = findViewById(R.id.update);

        // This listener refers to grid_view_update, which is assigned further down in onCreate.
        // That works because a click can only happen after onCreate has returned.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(hesab_name.getText().toString().trim())) {
                    Toasty.error(HesabatSettingsUpdateActivity.this, getString(R.string.enter_hesab_name), Toast.LENGTH_SHORT, true).show();
                } else if (TextUtils.isEmpty(hesab_divide_by.getText().toString().trim())) {
                    Toasty.error(HesabatSettingsUpdateActivity.this, getString(R.string.enter_hesab_divider), Toast.LENGTH_SHORT, true).show();
                } else if (!GridAdapter2.allValuesEntered(grid_view_update)) {
                    Toasty.error(HesabatSettingsUpdateActivity.this, getString(R.string.enter_letter_values), Toast.LENGTH_SHORT, true).show();
                } else {

                    // As on the add form, both fields must be non-empty, the divider must parse as
                    // an integer and every letter needs a whole-number value.
                    db.updateHesabNameDivider(App.getInstance().getPreferences().getInt("com.tm.hesab", 1),
                            hesab_name.getText().toString().trim(),
                            Integer.parseInt(hesab_divide_by.getText().toString().trim()));

                    // Writes one value per row view, matched by the row's name text, back to the
                    // stored id. Each letter_val holds an integer, as checked above.
                    for (int i = 0; i < grid_view_update.getChildCount(); i++) {
                        LinearLayout linearLayout = (LinearLayout) grid_view_update.getChildAt(i);
                        TextView name = linearLayout.findViewById(R.id.name);
                        EditText letter_val = linearLayout.findViewById(R.id.letter_val);

                        // Each value is matched by the row's name text under the same stored id,
                        // so names in the grid must match the stored letters.
                        db.updateHesabValues(App.getInstance().getPreferences().getInt("com.tm.hesab", 1),
                                name.getText().toString(),
                                Integer.parseInt(letter_val.getText().toString().trim()));
                    }

                    // The settings screen receives this on the main thread and relaunches itself.
                    // This screen never registers, so it only posts.
                    EventBus.getDefault().post("refresh_hesabat");
                    finish();


                }

            }
        });

        grid_view_update = findViewById(R.id.grid_view_update);
        grid_view_update.setExpanded(true);
        initilizeGridLayout(grid_view_update);

        // The rows come from the int-id overload of getHesab, using the same id that the save
        // writes to.
        ArrayList<HesabatBean> hesabBeans = db.getHesab(App.getInstance().getPreferences().getInt("com.tm.hesab", 1));
        gridAdapter2 = new GridAdapter2(HesabatSettingsUpdateActivity.this, HesabatSettingsUpdateActivity.this, hesabBeans);
        grid_view_update.setAdapter(gridAdapter2);

    }

    private void initilizeGridLayout(GridView gridView) {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_PADDING, getResources().getDisplayMetrics());

        // Same column math as the settings screen: (screen width − (columns + 1) × padding) /
        // columns.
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
        // There is no EventBus unregister here, because this screen only posts and never
        // subscribes.
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the stored locale before resources are loaded.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }


}
