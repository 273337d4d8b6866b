/*
 * Shows the results of a database text search as sura header rows, each followed by its matching
 * ayah rows, with summary counts and a letter-value total. onCreate reads the search text, type
 * and order from the intent and calls getSearchResults, which normalises the terms and hands them
 * to a background SearchTask. SearchTask passes its result to fillData, which sorts, flattens and
 * displays it. The first completed search is kept in normalData and each later one, started from
 * the inner search box or its type spinner, replaces downloadData, so clearing the inner text or
 * changing the ordering spinner refills the list from a stored list without a new query.
 */
package com.tm.almutadaber;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tm.almutadaber.adapters.SearchResultsAdapter;
import com.tm.almutadaber.adapters.SearchResultsAdapter.ListItem;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.AyahDetails;
import com.tm.almutadaber.beans.SearchResults;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchResultsActivity extends MyActivity {

    /**
     * search_type, sura_order and search_txt come from the intent. getSearchResults rewrites
     * search_txt in place, so each call starts from the already trimmed and alef-replaced text.
     */
    String search_type;
    String sura_order;
    String search_txt;
    EditText search_in_txt;
    /**
     * Holds the trimmed inner box text; for search_in position 3 it is also stripped of diacritics
     * before it is sent.
     */
    String search_txt_inner;

    TextView search_on;
    TextView words_count;
    TextView letters_count;
    TextView awzan_count;
    TextView awzan_count_by;
    TextView majmoo3_ayat;
    TextView tekrarat;
    TextView copy_all;
    TextView copy_results;
    private SearchResultsAdapter mAdapter;
    RecyclerView recyclerView;
    LinearLayout copy_ll;
    LinearLayout inner_info;
    LinearLayout search_within_ll;
    RelativeLayout result_info;
    Spinner search_in;
    Spinner ordering;
    /**
     * Both buffers are emptied and rebuilt by each fillData call. copyAll gets every sura header
     * and ayah text with the match tags removed; copyResults gets only the tagged fragments, one
     * per line.
     */
    StringBuilder copyAll = new StringBuilder();
    StringBuilder copyResults = new StringBuilder();
    /**
     * Picks the sort key in fillData: sura_id for AYAH_NORMAL_ORDER, sura_id_download for any
     * other value.
     */
    int currentOrder = AYAH_NORMAL_ORDER;
    /**
     * Lets the ordering spinner ignore its first selection callback, which fires once the adapter
     * is set, so that callback triggers no refill.
     */
    boolean isFirstTimeOrder = true;
    /**
     * normalData holds the first completed search, which is the unfiltered results for the
     * intent's text. downloadData holds the latest search made from the inner search box, until
     * its text is cleared.
     */
    ArrayList<SearchResults> normalData = new ArrayList<>();
    ArrayList<SearchResults> downloadData = new ArrayList<>();
    TextView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        // Tapping anywhere on the toolbar closes the activity, not only the up arrow.
        toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // search_type is a numeric string: getSearchResults compares it with "1" to "4", and it is
        // parsed below as an index into the search_in array.
        search_type = getIntent().getStringExtra("search_type");
        sura_order = getIntent().getStringExtra("sura_order");
        search_txt = getIntent().getStringExtra("search_txt");

        copy_ll = findViewById(R.id.copy_ll);
        inner_info = findViewById(R.id.inner_info);
        search_within_ll = findViewById(R.id.search_within_ll);
        result_info = findViewById(R.id.result_info);
        no_data = findViewById(R.id.no_data);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Disabling change animations stops rows from cross-fading when the adapter reports item
        // changes.
        if (itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        search_on = findViewById(R.id.search_on);
        words_count = findViewById(R.id.words_count);
        letters_count = findViewById(R.id.letters_count);
        awzan_count = findViewById(R.id.awzan_count);
        awzan_count_by = findViewById(R.id.awzan_count_by);
        majmoo3_ayat = findViewById(R.id.majmoo3_ayat);
        tekrarat = findViewById(R.id.tekrarat);

        copy_all = findViewById(R.id.copy_all);
        copy_results = findViewById(R.id.copy_results);

        copy_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard receives the buffer built by the latest fillData; before any fill
                // it is empty.
                ClipData clip = ClipData.newPlainText("copy_all", copyAll);
                clipboard.setPrimaryClip(clip);
            }
        });
        copy_results.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy_results", copyResults);
                clipboard.setPrimaryClip(clip);
            }
        });

        search_in_txt = findViewById(R.id.search_in_txt);
        search_in_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Position 0 of search_in counts as no type chosen, so the search is
                        // refused with an error toast. The action is consumed in both cases.
                        if (search_in.getSelectedItemPosition() == 0) {
                            Toasty.error(SearchResultsActivity.this, getString(R.string.select_search_type), Toast.LENGTH_SHORT, true).show();
                        } else {
                            getSearchResults();
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        search_in_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the inner text drops the inner results, resets both spinners and shows
                // the base list again, so a fill that a spinner change triggers shows it too.
                if (editable.length() == 0) {
                    downloadData.clear();
                    ordering.setSelection(0);
                    search_in.setSelection(0);
                    fillData(normalData);
                }

            }
        });
        search_in = findViewById(R.id.search_in);
        List<String> search_in_list = Arrays.asList(getResources().getStringArray(R.array.search_in));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, search_in_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        search_in.setAdapter(dataAdapter);
        // Choosing any type other than position 0 reruns the search at once when the inner box
        // holds text. With an empty box the choice waits for the IME search action.
        search_in.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 != 0 && !TextUtils.isEmpty(search_in_txt.getText().toString().trim())) {
                    getSearchResults();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ordering = findViewById(R.id.ordering);
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.ordering));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ordering.setAdapter(dataAdapter1);
        ordering.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                if (!isFirstTimeOrder) {
                    // Position 0 maps to AYAH_NORMAL_ORDER and every other position to
                    // AYAH_DOWNLOAD_ORDER.
                    if (arg2 == 0) {
                        currentOrder = AYAH_NORMAL_ORDER;
                    } else {
                        currentOrder = AYAH_DOWNLOAD_ORDER;
                    }
                    // A non-empty downloadData means an inner search is in force (its text not
                    // cleared), so its results are re-sorted instead of the base list.
                    if (normalData.size() == 0 || downloadData.size() != 0) {
                        // downloadData is filled only once normalData is non-empty, and normalData
                        // never shrinks. So when no base results exist, this list is empty too and
                        // fillData only shows the no-data toast.
                        fillData(downloadData);
                    } else {
                        fillData(normalData);
                    }
                }
                isFirstTimeOrder = false;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The intent's type string indexes the same search_in array the spinner shows, so the
        // header shows the searched text with the label of its type.
        String search_type_name = Arrays.asList(getResources().getStringArray(R.array.search_in)).get(Integer.parseInt(getIntent().getStringExtra("search_type")));
        search_on.setText(getString(R.string.search_on) + " : " + getIntent().getStringExtra("search_txt") + " (" + search_type_name + ")");
        // The inner box is still empty here, so this first search runs without inner terms and its
        // result becomes normalData.
        getSearchResults();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Prepares the outer and inner terms on the UI thread, then starts a SearchTask with them. For
     * the outer text, type "1" looks up a root and falls back to the text itself when the lookup
     * is empty. Types "2" and "3" get a diacritic-free copy. Type "4" with more than one
     * space-separated word gets neither.
     */
    private void getSearchResults() {
        DBHandler db = new DBHandler(this);
        String root = "", root_inner = "";
        String nausayLbasit = "", nausayLbasit_inner = "";
        search_txt = search_txt.trim();
        if (search_type.equals("4") && search_txt.split(" ").length > 1) {

        } else {
            if (search_type.equals("1")) {
                root = db.getRoot(search_txt);
                if (TextUtils.isEmpty(root)) {
                    root = search_txt;
                }
            } else if (search_type.equals("2") || search_type.equals("3")) {
                nausayLbasit = Util.removeDia(search_txt);
            }
        }
        // The inner form depends on the search_in position: 1 and 4 look up a root, 2 takes a
        // diacritic-free copy, and 3 strips diacritics from both the copy and the inner text
        // itself.
        if (!TextUtils.isEmpty(search_in_txt.getText().toString().trim())) {
            search_txt_inner = search_in_txt.getText().toString().trim();
            if (search_in.getSelectedItemPosition() == 1 || search_in.getSelectedItemPosition() == 4) {
                root_inner = db.getRoot(search_txt_inner);
            } else if (search_in.getSelectedItemPosition() == 2) {
                nausayLbasit_inner = Util.removeDia(search_txt_inner);
            } else if (search_in.getSelectedItemPosition() == 3) {
                nausayLbasit_inner = Util.removeDia(search_txt_inner);
                search_txt_inner = Util.removeDia(search_txt_inner);
            }
        }

        // replaceAlef is applied to the outer text only for types 1 to 3; type 4 keeps its
        // letters.
        if (search_type.equals("1") || search_type.equals("2") || search_type.equals("3")) {
            search_txt = (Util.replaceAlef(search_txt));
        }

        // Both diacritic-free terms go through replaceAlef, even when they are still empty.
        nausayLbasit = (Util.replaceAlef(nausayLbasit));
        nausayLbasit_inner = (Util.replaceAlef(nausayLbasit_inner));
        // Spinner positions are sent as strings. The ordering position arrives in SearchTask as
        // sura_order_inner.
        new SearchTask(search_txt, search_type, sura_order, search_txt_inner, "" + search_in.getSelectedItemPosition(), "" + ordering.getSelectedItemPosition(), root, nausayLbasit, root_inner, nausayLbasit_inner).execute();
    }

    /**
     * Runs the query off the UI thread. onPreExecute opens a DBHandler and shows the progress
     * indicator, doInBackground queries and stores a copy of the result, and onPostExecute
     * displays it and hides the progress. All ten terms are fixed in the constructor, so later
     * changes to the activity fields do not affect a running search.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<SearchResults>> {
        DBHandler db = null;
        String search_txt;
        String search_type;
        String sura_order;
        String search_txt_inner;
        String search_type_inner;
        String sura_order_inner;
        String root, nausayLbasit, root_inner, nausayLbasit_inner;

        public SearchTask(String search_txt, String search_type, String sura_order, String search_txt_inner, String search_type_inner, String sura_order_inner, String root, String nausayLbasit, String root_inner, String nausayLbasit_inner) {
            this.search_txt = search_txt;
            this.search_type = search_type;
            this.sura_order = sura_order;
            this.search_txt_inner = search_txt_inner;
            this.search_type_inner = search_type_inner;
            this.sura_order_inner = sura_order_inner;
            this.root = root;
            this.nausayLbasit = nausayLbasit;
            this.root_inner = root_inner;
            this.nausayLbasit_inner = nausayLbasit_inner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db = new DBHandler(SearchResultsActivity.this);
            Util.displayProgress(SearchResultsActivity.this);

        }

        @Override
        protected ArrayList<SearchResults> doInBackground(String... params) {
            ArrayList<SearchResults> data = db.getSearchResults(search_txt, search_type, sura_order, search_txt_inner, search_type_inner, sura_order_inner, root, nausayLbasit, root_inner, nausayLbasit_inner);
            // The result goes to normalData only while that list is empty, so the first search
            // becomes the base list and every later one overwrites downloadData. ArrayList.clone
            // is shallow, so both lists share their SearchResults objects with data.
            if (normalData.size() == 0) {
                normalData = (ArrayList<SearchResults>) data.clone();
            } else {
                downloadData = (ArrayList<SearchResults>) data.clone();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<SearchResults> data) {
            System.out.println("mmdata 2 = " + data);
            // The last element carries the totals for the search. An all_ayah_count of "0" there
            // means nothing matched, so only a toast appears and the displayed list is left as it
            // was.
            if (!data.get(data.size() - 1).all_ayah_count.equals("0")) {
                fillData(data);
            } else {
                Toasty.error(SearchResultsActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT, true).show();
            }

            // The progress indicator is hidden on both branches.
            Util.hideProgress(SearchResultsActivity.this);
        }
    }

    /**
     * Sorts data in place, flattens it into adapter rows, sums the letter values and fills the
     * summary views. When the spinners or the text watcher pass normalData or downloadData, that
     * stored list is reordered too. A new adapter is set on each call, so the list is rebuilt
     * rather than updated.
     */
    private void fillData(ArrayList<SearchResults> data) {
        DBHandler db = new DBHandler(SearchResultsActivity.this);
        copyAll.setLength(0);
        copyResults.setLength(0);
        if (data != null && !data.isEmpty()) {
            copy_ll.setVisibility(View.VISIBLE);
            inner_info.setVisibility(View.VISIBLE);
            search_within_ll.setVisibility(View.VISIBLE);
            result_info.setVisibility(View.VISIBLE);

            System.out.println("mmdata start fill");
            // Both comparators order by the numeric id and return 0 when either id is null, the
            // string "null" or empty, so such entries count as equal to all others.
            // Collections.sort is stable, so equal entries keep their incoming order.
            if (currentOrder == AYAH_NORMAL_ORDER) {
                Collections.sort(data, new Comparator<SearchResults>() {
                    @Override
                    public int compare(SearchResults c1, SearchResults c2) {
                        int i = 0;
                        if (c1.sura_id != null && !c1.sura_id.equals("null") && !c1.sura_id.equals("") && c1.sura_id != null && !c1.sura_id.equals("null") && !c1.sura_id.equals("") && c2.sura_id != null && !c2.sura_id.equals("null") && !c2.sura_id.equals("")) {
                            if (Integer.parseInt(c1.sura_id) > Integer.parseInt(c2.sura_id))
                                i = 1;
                            else if (Integer.parseInt(c1.sura_id) < Integer.parseInt(c2.sura_id))
                                i = -1;
                        }
                        return i;
                    }
                });
            } else {
                Collections.sort(data, new Comparator<SearchResults>() {
                    @Override
                    public int compare(SearchResults c1, SearchResults c2) {
                        int i = 0;
                        if (c1.sura_id_download != null && !c1.sura_id_download.equals("null") && !c1.sura_id_download.equals("") && c1.sura_id_download != null && !c1.sura_id_download.equals("null") && !c1.sura_id_download.equals("") && c2.sura_id_download != null && !c2.sura_id_download.equals("null") && !c2.sura_id_download.equals("")) {
                            if (Integer.parseInt(c1.sura_id_download) > Integer.parseInt(c2.sura_id_download))
                                i = 1;
                            else if (Integer.parseInt(c1.sura_id_download) < Integer.parseInt(c2.sura_id_download))
                                i = -1;
                        }
                        return i;
                    }
                });
            }
            System.out.println("mmdata after order");
            List<ListItem> mItems = new ArrayList<>();
            int totalValue = 0;
            for (SearchResults ayah : data) {
                // An entry without a sura_id adds no rows, no copy text and nothing to the total.
                if (TextUtils.isEmpty(ayah.sura_id)) {
                    continue;
                }
                // Each sura adds one header row, followed by one row per ayah detail, so ListItem
                // is built from both bean types.
                mItems.add(new ListItem(ayah));
                copyAll.append(getString(R.string.sura_txt) + " " + getString(R.string.rakam) + " (" + ayah.sura_id + ")" + "\n");
                if (ayah.data != null) {
                    for (AyahDetails ayahDet : ayah.data) {
                        // Copying the sura id onto each detail gives an ayah row its sura without
                        // needing the header.
                        ayahDet.sura_id = ayah.sura_id;
                        mItems.add(new ListItem(ayahDet));
                        copyAll.append(getString(R.string.ayah_txt) + " " + getString(R.string.rakam) + " (" + ayahDet.ayah_id + ")" + " : " + ayahDet.ayah_text.replaceAll("<same>", "").replaceAll("</same>", "").replaceAll("<same2>", "").replaceAll("</same2>", "") + "\n");
                        if (ayahDet.ayah_text.contains("<same>")) {
                            // Only the first tagged span of each kind is copied. The offsets 6 and
                            // 7 are the lengths of "<same>" and "<same2>", so the opening tag is
                            // skipped: "ab<same>cd</same>" yields "cd".
                            copyResults.append(ayahDet.ayah_text.substring(ayahDet.ayah_text.indexOf("<same>") + 6, ayahDet.ayah_text.indexOf("</same>")) + "\n");
                        }
                        if (ayahDet.ayah_text.contains("<same2>")) {
                            copyResults.append(ayahDet.ayah_text.substring(ayahDet.ayah_text.indexOf("<same2>") + 7, ayahDet.ayah_text.indexOf("</same2>")) + "\n");
                        }
                        int mm = 0;
                        // The preference com.tm.hesab selects the counting scheme and defaults to
                        // 1. Under CALCULATE_REFAI the ayah's stored ayah_value is parsed; any
                        // other scheme computes the value below.
                        if (App.getInstance().getPreferences().getInt("com.tm.hesab", 1) == CALCULATE_REFAI) {
                            mm = Integer.parseInt(ayahDet.ayah_value);
                        } else {
                            // Count each letter of the ayah, then sum letter value * count for the selected hesab
                            String line1 = ayahDet.ayah_text.replaceAll("[^\\p{L}\\s]", "").replaceAll("\n.*?\n", "");
                            // line1 now holds only letters and whitespace, with any text between
                            // two line breaks removed. Collapsing whitespace runs to single spaces
                            // lets a split on one space yield the words.
                            Pattern tabs = Pattern.compile("\\s+");
                            String ayah_nausay = tabs.matcher(line1).replaceAll(" ");
                            // Counts each character across the whole ayah, not per word. For an
                            // ayah whose letters are a, b, a, the table ends as a=2, b=1.
                            Hashtable ht = new Hashtable();
                            String words[] = ayah_nausay.split(" ");
                            StringBuilder query = new StringBuilder();
                            query.append("select sum (mm) from (");
                            for (int i = 0; i < words.length; i++) {
                                if (TextUtils.isEmpty(words[i].trim()))
                                    continue;
                                char[] chars = words[i].trim().toCharArray();
                                for (int j = 0; j < chars.length; j++) {
                                    if (ht.containsKey(chars[j])) {
                                        ht.put(chars[j], (int) ht.get(chars[j]) + 1);
                                    } else {
                                        ht.put(chars[j], 1);
                                    }
                                }
                            }
                            // Each distinct letter adds a subquery that multiplies its value for
                            // the selected hesab id by its count, joined with union all. For a=2,
                            // b=1 the sum is 2*value(a) + 1*value(b). A letter with no row in
                            // hesabat_letters adds nothing.
                            for (Object entry : ht.entrySet()) {
                                query.append(" select hesab_letter_value*").append(((Map.Entry) entry).getValue())
                                        .append(" mm from hesabat_letters where hesab_id = ").append(App.getInstance().getPreferences().getInt("com.tm.hesab", 1))
                                        .append(" and hesab_letter in ('").append(((Map.Entry) entry).getKey()).append("') union all ");
                            }
                            // The closing "select 0 mm" ends the trailing union all and keeps the
                            // sum at 0 when no letter was counted.
                            query.append(" select 0 mm)");
                            mm = db.getLetterValues(query.toString());
                        }
                        // totalValue sums every ayah of every sura listed.
                        totalValue += mm;
                    }
                    copyAll.append("\n");
                }
            }
            System.out.println("mmdata after copy");

            awzan_count.setText(getString(R.string.awzan_no_of_awzan_total) + " : " + totalValue);
            // Under CALCULATE_REFAI the total is shown as a multiple of 19 plus a remainder: a
            // total of 100 gives first = 5 and "(19*5) + 5".
            if (App.getInstance().getPreferences().getInt("com.tm.hesab", 1) == CALCULATE_REFAI) {
                final int first = totalValue / 19;
                awzan_count_by.setText(getString(R.string.awzan_no_of_awzan_total_19) + " : (19*" + first + ") + " + (totalValue - (first * 19)));
            } else {
                // Other schemes use the divider stored for the hesab id. Id 2 shows the total as 1
                // times itself; the others show divider*quotient plus remainder, so divider 7 and
                // total 50 give "(7*7)+1".
                int divider = db.getHesabDivider(App.getInstance().getPreferences().getInt("com.tm.hesab", 1));
                if (App.getInstance().getPreferences().getInt("com.tm.hesab", 1) == 2) {
                    awzan_count_by.setText(getString(R.string.awzan_no_of_awzan_total_x) + String.valueOf(divider) + " : (" + 1 + "*" + totalValue + ")");
                } else {
                    final int first = totalValue / divider;
                    awzan_count_by.setText(getResources().getString(R.string.awzan_no_of_awzan_total_x) + String.valueOf(divider) + " : (" + String.valueOf(divider) + "*" + String.valueOf(first) + ")+" + String.valueOf(totalValue - (first * divider)) + "");
                }
            }
            System.out.println("mmdata after hesab");

            // The summary counts come from whichever element is last after the sort.
            SearchResults ayah = data.get(data.size() - 1);

            majmoo3_ayat.setText(getString(R.string.majmoo3_ayat) + " : " + ayah.all_ayah_count);
            tekrarat.setText(getString(R.string.tekrarat) + " : " + ayah.all_ayah_count_occ);
            words_count.setText(getString(R.string.awzan_no_of_words) + " : " + ayah.all_words_count);
            letters_count.setText(getString(R.string.awzan_no_of_letters) + " : " + ayah.all_letters_count);
            // A new adapter replaces the previous one on every fill, and mode 1 is set before it
            // is attached to the RecyclerView.
            mAdapter = new SearchResultsAdapter(this, mItems);

            mAdapter.setMode(1);
            System.out.println("mmdata after adapter1");
            recyclerView.setAdapter(mAdapter);
            System.out.println("mmdata after adapter2");
        } else {
            // Null or empty data leaves the panels and list as they were and only shows the
            // no-data toast.
            Toasty.error(this, getString(R.string.no_data), Toast.LENGTH_SHORT, true).show();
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
    protected void attachBaseContext(Context base) {
        // The base context goes through LocaleManager.onAttach before it is attached, so this
        // activity's strings and resources resolve through the context that call returns.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }
}
