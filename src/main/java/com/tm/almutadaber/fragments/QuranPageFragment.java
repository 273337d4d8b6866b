/*
 * Shows one Quran page in a scrollable MyTextView and works out a numeric analysis of whatever
 * text the user selects. LoadPageData builds the page from DBHandler.getSura in the background,
 * using the arguments, and can then scroll to a requested ayah. A "refresh" String on the EventBus
 * reloads the page. A selection shows menu group 0 in MainActivity, hands it the selected range,
 * and posts a TahleelAdadiBean with word count, letter count and letter value. Clearing the
 * selection posts a zeroed bean. How the value is summed depends on the "com.tm.hesab" preference.
 */
package com.tm.almutadaber.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.TahleelAdadiBean;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.MenuCallback;
import com.tm.almutadaber.util.MyTextView;
import com.tm.almutadaber.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuranPageFragment extends Fragment implements AppConst, MyTextView.SelectionChangeListener {

    int pageNo;
    int ordering;
    /**
     * When either of these is empty or null, the loaded page is not scrolled.
     */
    String suraIDP, ayahIDP;
    MyTextView sura_page_txt;
    DBHandler db;
    ScrollView my_scroll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with an arguments Bundle; a missing int key reads as 0 and
        // a missing string key as null.
        pageNo = args.getInt("pageNo");
        ordering = args.getInt("ordering");
        suraIDP = args.getString("sura_id_page");
        ayahIDP = args.getString("ayah_id_page");
        db = new DBHandler(getActivity());
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment, parent, false);
        sura_page_txt = view.findViewById(R.id.sura_page_txt);
        my_scroll = view.findViewById(R.id.my_scroll);
        sura_page_txt.setSelectionChangeListener(this);
        // The page is reloaded each time the view is recreated, because the text lives in the
        // view.
        new LoadPageData(getActivity()).execute();
        return view;
    }

    @Override
    public void onTextSelected(int start, int end) {
        // The selection is read back from the view instead of using the callback's start and end
        // values.
        int selectionStart = sura_page_txt.getSelectionStart();
        int selectionEnd = sura_page_txt.getSelectionEnd();
        if (getActivity() instanceof MainActivity) {
            // Any failure in handing the selection to MainActivity is ignored, so the analysis
            // below still runs.
            try {
                ((MainActivity) getActivity()).setData(selectionStart, selectionEnd,
                        sura_page_txt.getText().toString().subSequence(selectionStart, selectionEnd).toString(), sura_page_txt.getText().toString());
                ((MainActivity) getActivity()).menu.setGroupVisible(0, true);
            } catch (Exception e) {
            }
        }
        TahleelAdadiBean tahleelAdadiBean = new TahleelAdadiBean();
        try {
            String selectedTxt = sura_page_txt.getText().toString().subSequence(selectionStart, selectionEnd).toString();
            // The preference defaults to 1; every scheme except CALCULATE_REFAI uses the
            // letter-sum branch.
            if (App.getInstance().getPreferences().getInt("com.tm.hesab", 1) != CALCULATE_REFAI) {
                Pattern pattern = Pattern.compile("\\s+");
                // First removes everything but letters and whitespace, then removes each whole
                // line that sits between two line breaks, e.g. "ab\nxy\ncd" becomes "abcd".
                selectedTxt = selectedTxt.replaceAll("[^\\p{L}\\s]", "").replaceAll("\n.*?\n",
                        "");
                // Collapsing whitespace runs to one space lets split(" ") yield words; a leading
                // space leaves an empty first piece that the check below skips.
                selectedTxt = pattern.matcher(selectedTxt).replaceAll(" ");
                // Counts each distinct letter across the whole selection, e.g. "ab ba c" gives
                // a=2, b=2, c=1, letterCount 5 and wordCount 3.
                Hashtable<Character, Integer> charCountWordMap = new Hashtable<Character, Integer>();
                String[] words = selectedTxt.split(" ");
                StringBuilder sbQuery = new StringBuilder();
                // Builds sum over a union of rows, one per letter, each being that letter's value
                // times its count. The final "select 0 mm" ends the last union and makes the sum 0
                // when nothing was selected. A letter missing from the table adds no row.
                sbQuery.append("select sum (mm) from (");
                int wordCount = 0,letterCount = 0;
                for (int i = 0; i < words.length; i++) {
                    if (!TextUtils.isEmpty(words[i].trim())) {
                        char[] chars = words[i].trim().toCharArray();
                        letterCount += chars.length;
                        for (int j = 0; j < chars.length; j++) {
                            if (charCountWordMap.containsKey(chars[j])) {
                                charCountWordMap.put(chars[j], charCountWordMap.get(chars[j]) + 1);
                            } else {
                                charCountWordMap.put(chars[j], 1);
                            }
                        }
                        wordCount++;
                    }
                }
                for (Map.Entry<Character, Integer> entry : charCountWordMap.entrySet()) {
                    sbQuery.append(" select hesab_letter_value*").append(entry.getValue()).append(" mm from hesabat_letters where hesab_id = ").append(App.getInstance().getPreferences().getInt("com.tm.hesab", 1)).append(" and hesab_letter in ('").append(entry.getKey()).append("') union all ");
                }
                sbQuery.append(" select 0 mm)");
                int letterValue = db.getLetterValues(sbQuery.toString());
                tahleelAdadiBean.setWordCount(wordCount);
                tahleelAdadiBean.setLetterCount(letterCount);
                tahleelAdadiBean.setLetterValue(letterValue);
            } else {
                Pattern pattern = Pattern.compile("\\s+");
                selectedTxt = selectedTxt.replaceAll(
                        "\n.*?\n", "");
                selectedTxt = pattern.matcher(selectedTxt).replaceAll(" ");
                // The keys of MainActivity's selected-ayah map are read next in "sura#ayah" form;
                // without a MainActivity the iterator is null.
                Util.findSelectedAyahRanges(getActivity(), sura_page_txt.getText().toString(), selectionStart, selectionEnd, 1);
                Iterator<String> it;
                if (getActivity() instanceof MainActivity) {
                    it = ((MainActivity) getActivity()).getAyahsSelected().keySet().iterator();
                } else
                    it = null;
                // Splits on backslash, slash, bar and the characters U+FD3E and U+FD3F, so pieces
                // fall between these markers.
                String[] words = selectedTxt.split("[\\\\\ufd3e||//\ufd3f]");
                List<String> parsedWords = new ArrayList<>();
                // Drops pieces that parse as integers, and blank pieces, so the j-th remaining
                // piece is paired with the j-th selected ayah key.
                for (int i = 0; i < words.length; i++) {
                    try {
                        Integer.parseInt(words[i]);
                    } catch (Exception e) {
                        if (!TextUtils.isEmpty(words[i].trim())) {
                            parsedWords.add(words[i].trim());
                        }
                    }
                }
                int j = 0, letterValue = 0, wordCount = 0, letterCount = 0;
                // Each word of the paired piece is looked up for that sura and ayah, and words
                // with no matching row are not counted.
                while (it.hasNext()) {
                    String ayahKey = it.next();
                    String suraNo = ayahKey.split("#")[0];
                    String ayahNo = ayahKey.split("#")[1];
                    try {
                        String[] wordsSelected = parsedWords.get(j).split(" ");
                        for (int i = 0; i < wordsSelected.length; i++) {
                            TahleelAdadiBean refaiBean = db.getRefaiData(suraNo, ayahNo, wordsSelected[i]);
                            if (refaiBean != null) {
                                letterValue += refaiBean.getLetterValue();
                                letterCount += refaiBean.getLetterCount();
                                wordCount++;
                            }
                        }
                        // j moves on only after a piece has been used; when there are more keys
                        // than pieces, get throws and that key is skipped.
                        j++;
                    } catch (Exception e2) {
                    }
                }
                tahleelAdadiBean.setWordCount(wordCount);
                tahleelAdadiBean.setLetterCount(letterCount);
                tahleelAdadiBean.setLetterValue(letterValue);
            }
            // Delivered to whatever subscriber shows the analysis.
            EventBus.getDefault().post(tahleelAdadiBean);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTextUnselected() {
        // The menu is checked for null here, since the selection may be cleared before
        // MainActivity has created its menu.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).menu != null)
            ((MainActivity) getActivity()).menu.setGroupVisible(0, false);
        // Posting zeros resets the displayed analysis once nothing is selected.
        TahleelAdadiBean tahleelAdadiBean = new TahleelAdadiBean();
        tahleelAdadiBean.setWordCount(0);
        tahleelAdadiBean.setLetterCount(0);
        tahleelAdadiBean.setLetterValue(0);
        tahleelAdadiBean.setAyahWord("");
        EventBus.getDefault().post(tahleelAdadiBean);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so a "refresh" posted while the fragment is stopped is
        // not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(String result) {
        // Every posted String reaches this method; only "refresh" has an effect.
        if (result.equals("refresh")) {
            new LoadPageData(getActivity()).execute();
        }
    }

    /**
     * The database read runs on a background thread, and onPostExecute updates the view on the
     * main thread.
     */
    private class LoadPageData extends AsyncTask<String, Void, SpannableStringBuilder> {

        Activity activity;

        public LoadPageData(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected SpannableStringBuilder doInBackground(String... params) {
            System.out.println("CCCCCCCCCCCCCCCCCCC = ");
            return db.getSura(activity, pageNo, ordering, ayahIDP, suraIDP);
        }

        @Override
        protected void onPostExecute(SpannableStringBuilder result) {
            sura_page_txt.setText(Util.makeWordHighlight2(result));
            // LinkMovementMethod lets clickable spans in the loaded text respond to taps.
            sura_page_txt.setMovementMethod(LinkMovementMethod.getInstance());
            sura_page_txt.setTypeface(App.getInstance().getMeQuranFont());
            try {
                MenuCallback callback = new MenuCallback(getActivity(), sura_page_txt);
                // Replaces the text view's default selection action mode with MenuCallback.
                sura_page_txt.setCustomSelectionActionModeCallback(callback);
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(suraIDP) && !TextUtils.isEmpty(ayahIDP)) {
                // Queued on the view so it runs after the new text is laid out and getLayout() can
                // be used.
                sura_page_txt.post(new Runnable() {
                    @Override
                    public void run() {
                        String mAyahIDP = ayahIDP;
                        // Looks for the number of the ayah before the requested one, e.g. "5"
                        // searches for "4" in Arabic digits, while "1" is searched as is. The
                        // first match in the text is used.
                        if (!ayahIDP.equals("1"))
                            mAyahIDP = "" + (Integer.parseInt(mAyahIDP) - 1);
                        int position = sura_page_txt.getLayout().getLineForOffset(sura_page_txt.getText().toString().indexOf(Util.convertEnglishDigitToArabic(mAyahIDP)));
                        // The pixel top of the matched line becomes the scroll offset.
                        int y = sura_page_txt.getLayout().getLineTop(position);
                        my_scroll.scrollTo(0, y);
                    }
                });
            }
        }
    }
}
