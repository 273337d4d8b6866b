/*
 * Asks for search text and a search scope, then opens SearchResultsActivity with them. The text
 * box is prefilled with selectedText. A search starts in one of two ways: the user picks a
 * non-zero entry in the scope spinner while text is present, or the keyboard's search action fires
 * with a non-zero scope and non-empty text. Both paths put the same three string extras on the
 * intent and dismiss the dialog.
 */
package com.tm.almutadaber.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tm.almutadaber.R;
import com.tm.almutadaber.SearchResultsActivity;
import com.tm.almutadaber.constants.AppConst;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

public class CustomSearchDialog extends Dialog implements AppConst {

    public Context c;
    public Activity a;
    public Dialog d;
    EditText search_in_txt;
    Spinner search_in;
    /**
     * Passed through unchanged, as a string, in the "sura_order" extra.
     */
    int currentOrder;
    String selectedText;

    public CustomSearchDialog(Context c, Activity a, int currentOrder, String selectedText) {
        super(a);
        this.c = c;
        this.a = a;
        this.currentOrder = currentOrder;
        this.selectedText = selectedText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_search_dialog);

        search_in = findViewById(R.id.search_in);
        // Entries come from the search_in string array; position 0 acts as a prompt and is never
        // sent as a scope.
        List<String> search_in_list = Arrays.asList(c.getResources().getStringArray(R.array.search_in));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(c,
                android.R.layout.simple_spinner_item, search_in_list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        search_in.setAdapter(dataAdapter);
        search_in.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped, which also covers the spinner's initial selection. This
                // listener reads search_in_txt, which is assigned further down in onCreate, so it
                // relies on selection callbacks arriving after onCreate returns.
                if (i != 0) {
                    if (search_in_txt.getText().toString().trim().length() == 0) {
                        Toasty.error(c, c.getString(R.string.enter_word_at_least), Toast.LENGTH_SHORT, true).show();
                    } else {
                        Intent intent = new Intent(c, SearchResultsActivity.class);
                        intent.putExtra("search_txt", search_in_txt.getText().toString().trim());
                        // The scope is sent as its spinner position in text form, so the third
                        // entry gives "2".
                        intent.putExtra("search_type", "" + i);
                        intent.putExtra("sura_order", currentOrder + "");
                        c.startActivity(intent);

                        dismiss();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        search_in_txt = findViewById(R.id.search_in_txt);
        search_in_txt.setText(selectedText);
        search_in_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes the search action in every branch, the error toasts
                // included, so it is not handled further. Any other action returns false and gets
                // the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (search_in.getSelectedItemPosition() == 0) {
                        Toasty.error(c, c.getString(R.string.select_search_type), Toast.LENGTH_SHORT, true).show();
                        return true;
                    } else if (search_in_txt.getText().toString().trim().length() == 0) {
                        Toasty.error(c, c.getString(R.string.enter_word_at_least), Toast.LENGTH_SHORT, true).show();
                        return true;
                    } else {
                        Intent intent = new Intent(c, SearchResultsActivity.class);
                        intent.putExtra("search_txt", search_in_txt.getText().toString().trim());
                        intent.putExtra("search_type", "" + search_in.getSelectedItemPosition());
                        intent.putExtra("sura_order", currentOrder + "");
                        c.startActivity(intent);

                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
