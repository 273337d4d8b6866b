/*
 * Drives the search dialog, SearchResultsActivity and the hesab settings screens under
 * Robolectric. It checks the toasts, totals, list order, clipboard text, started intents and
 * database rows that each action leads to. Every test begins with AppHost.launch(), and tearDown
 * shuts the host after each one. The static helper search opens results from an intent built like
 * the dialog's, and text reads a TextView's string. A com.tm.hesab preference written in a test
 * changes which hesab the later totals use.
 */
package com.tm.almutadaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.db.DBHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search (jobs 14, 15) and the hesab settings (job 16). */
@RunWith(RobolectricTestRunner.class)
public class SearchAndHesabTest {

    /**
     * Runs after each test, including one that fails, so the host is shut down before the next
     * test launches it.
     */
    @After
    public void tearDown() throws Exception {
        AppHost.shutdown();
    }

    /**
     * Opens SearchResultsActivity without going through the dialog, then idles once so the results
     * are on screen before the caller reads them.
     */
    static SearchResultsActivity search(MainActivity main, String text, int type) {
        Intent intent = new Intent(main, SearchResultsActivity.class);
        intent.putExtra("search_txt", text);
        // Every extra is a string, as the dialog sends them: "" + type turns 3 into "3", which
        // matches what the dialog test reads back with getStringExtra.
        intent.putExtra("search_type", "" + type);
        // The dialog test finds sura_order "1" in the intent it sends, so this helper fixes the
        // same value.
        intent.putExtra("sura_order", "1");
        SearchResultsActivity results = (SearchResultsActivity) AppHost.start(intent);
        AppHost.idle(0);
        return results;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void searchDialogRefusesMissingTypeOrTextThenOpensResults() throws Exception {
        MainActivity main = AppHost.launch();
        // The icon click shows the search dialog, and getLatestDialog returns it because no other
        // dialog opens in between.
        main.findViewById(R.id.search_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.search_in_txt);
        // No type is chosen yet, so the search action is refused with the type toast even though
        // the text is also empty: the type is checked first.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("اختر نوع البحث", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.search_in)).setSelection(2);
        AppHost.idle(0);
        assertEquals("أدخل كلمة على الأقل", ShadowToast.getTextOfLatestToast());
        input.setText("الرحيم");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With both a type and text, the dialog starts the results screen, and spinner position 2
        // is sent as type "2".
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("الرحيم", open.getStringExtra("search_txt"));
        assertEquals("2", open.getStringExtra("search_type"));
        assertEquals("1", open.getStringExtra("sura_order"));
    }

    @Test
    public void eachSearchTypeFindsItsAyat() throws Exception {
        MainActivity main = AppHost.launch();
        DBHandler db = new DBHandler(main);
        // Each row is {word, search type, expected ayah count}. The words for types 4 and 5 are
        // cut from the text getAyahText returns for (114, 1) and (112, 1), so they match the
        // stored spelling exactly.
        String[][] cases = {{"الرحمن", "1", "2"}, {"الرحيم", "2", "2"}, {"رب", "3", "4"},
                {db.getAyahText(114, 1).split(" ")[2], "4", "2"}, {db.getAyahText(112, 1).split(" ")[3], "5", "1"}};
        for (String[] c : cases) {
            SearchResultsActivity results = search(main, c[0], Integer.parseInt(c[1]));
            // The message joins the type and the word, for example "3 رب", so a failure names its
            // case.
            assertEquals(c[1] + " " + c[0], "مجموع الآيات : " + c[2], text(results.majmoo3_ayat));
        }
        // A word with no matches gives the no-results toast and hides copy_ll.
        SearchResultsActivity none = search(main, "ززز", 3);
        assertEquals("لا توجد نتائج", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.copy_ll.getVisibility());
        // A phrase match that breaks off, and one still open when the ayah ends, keep each word once.
        assertEquals("الرحمن  ملك <same>الرحمن الرحيم</same> ",
                db.getHighlightedText("الرحمن ملك الرحمن الرحيم", "الرحمن ملك الرحمن الرحيم", "الرحمن الرحيم", 1, "3"));
        assertEquals("ملك الرحمن ", db.getHighlightedText("ملك الرحمن", "ملك الرحمن", "الرحمن الرحيم", 1, "3"));
    }

    @Test
    public void resultsTotalsOrderingInnerSearchCopyAndOpen() throws Exception {
        MainActivity main = AppHost.launch();
        SearchResultsActivity results = search(main, "الرحيم", 2);
        assertEquals("التكرارات : 2", text(results.tekrarat));
        assertEquals("عدد الكلمات : 6", text(results.words_count));
        // Ayat 1:1 and 1:3 are worth 786 and 618 under hesab 1.
        assertEquals("مجموع القيم : 1404", text(results.awzan_count));
        // Worked: 19 × 73 = 1387 and 1404 − 1387 = 17, so the line gives the quotient and
        // remainder of the total over 19.
        assertEquals("القسمة على 19 : (19*73) + 17", text(results.awzan_count_by));
        // Stored before the next search, so that results screen uses hesab 2. Its divisor is 1,
        // and only the prefix is checked because the total is not fixed here.
        App.getInstance().getPreferences().edit().putInt("com.tm.hesab", 2).apply();
        results = search(main, "رب", 3);
        assertTrue(text(results.awzan_count_by).startsWith("القسمة على 1 : (1*"));
        RecyclerView list = BackendTest.list(results, R.id.recyclerview);
        assertTrue(text(list.getChildAt(1).findViewById(R.id.sura_desc)).startsWith("البقرة"));
        // Under ordering 0, child 1 is a row from البقرة, and under ordering 1 it is one from
        // الفلق; the count stays 4, so the same ayat are reordered.
        results.ordering.setSelection(1);
        AppHost.idle(0);
        // The list is fetched again after each change instead of reusing the old reference.
        list = BackendTest.list(results, R.id.recyclerview);
        assertTrue(text(list.getChildAt(1).findViewById(R.id.sura_desc)).startsWith("الفلق"));
        results.ordering.setSelection(0);
        AppHost.idle(0);
        // Inner search: text plus search_in position 3 narrows the four base results to one, and
        // clearing the text brings back all four.
        results.search_in_txt.setText("الناس");
        results.search_in.setSelection(3);
        AppHost.idle(0);
        assertEquals("مجموع الآيات : 1", text(results.majmoo3_ayat));
        results.search_in_txt.setText("");
        AppHost.idle(0);
        assertEquals("مجموع الآيات : 4", text(results.majmoo3_ayat));
        // The inner results go with their text: another ordering re-sorts the base list.
        results.ordering.setSelection(1);
        AppHost.idle(0);
        assertEquals("مجموع الآيات : 4", text(results.majmoo3_ayat));
        results.ordering.setSelection(0);
        AppHost.idle(0);
        // Under ordering 0 the copied text starts with sura 1, ayah 2, the same ayah the row tap
        // below opens.
        results.copy_all.performClick();
        ClipboardManager clipboard = (ClipboardManager) results.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("سورة رقم (1)\nآية رقم (2)"));
        list = BackendTest.list(results, R.id.recyclerview);
        list.getChildAt(0).performClick();
        AppHost.idle(0);
        // The list is read again after the tap and idle, so child 1 comes from the current layout.
        list = BackendTest.list(results, R.id.recyclerview);
        list.getChildAt(1).findViewById(R.id.cell_ll).performClick();
        Intent open = shadowOf(results).getNextStartedActivity();
        // The ids arrive as strings: sura 1, ayah 2.
        assertEquals("1", open.getStringExtra("sura_id_page"));
        assertEquals("2", open.getStringExtra("ayah_id_page"));
        // Opening a header above a row moves the row: a tap before it is laid out again opens
        // nothing rather than another ayah.
        View row = list.getChildAt(1);
        list.getChildAt(2).performClick();
        row.findViewById(R.id.cell_ll).performClick();
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void hesabSettingsChooseAddUpdateAndDelete() throws Exception {
        MainActivity main = AppHost.launch();
        // Drawer identifier 12 leads to the hesab settings screen, which AppHost.follow returns.
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(12));
        HesabatSettingsActivity settings = (HesabatSettingsActivity) AppHost.follow(main);
        // Three hesabat exist at the start, and the actions row stays hidden for positions 0 and
        // 1.
        assertEquals(3, settings.hesabat.getCount());
        assertEquals(View.GONE, settings.actions_ll.getVisibility());
        settings.hesabat.setSelection(1);
        AppHost.idle(0);
        // Choosing position 1 writes 2 to com.tm.hesab. The default of 1 passed to getInt would
        // fail the check if nothing were written.
        assertEquals(2, App.getInstance().getPreferences().getInt("com.tm.hesab", 1));
        assertEquals(View.GONE, settings.actions_ll.getVisibility());
        assertEquals(37, settings.gridView.getChildCount());
        settings.hesabat.setSelection(2);
        AppHost.idle(0);
        // The refusals come in the order name, divider, letter value. Each one shows while the
        // later fields are still unchecked.
        settings.add.performClick();
        assertEquals("أدخل اسم الحساب", ShadowToast.getTextOfLatestToast());
        settings.hesab_name.setText("حسابي");
        settings.add.performClick();
        assertEquals("أدخل المقسوم عليه", ShadowToast.getTextOfLatestToast());
        settings.hesab_divide_by.setText("7");
        DBHandler db = new DBHandler(main);
        // Blanks the value of the first letter cell in grid_view_add to trigger the per-letter
        // refusal.
        EditText value = ((LinearLayout) settings.grid_view_add.getChildAt(0)).findViewById(R.id.letter_val);
        value.setText("");
        settings.add.performClick();
        assertEquals("أدخل قيمة كل حرف", ShadowToast.getTextOfLatestToast());
        // The refused add writes nothing: there are still three hesabat.
        assertEquals(3, db.getHesabat().size());
        value.setText("9");
        settings.add.performClick();
        assertEquals(4, db.getHesabat().size());
        // The new row, looked up by name, holds divider 7 and the value 9 for its first letter, as
        // typed above.
        int id = db.getHesabID("حسابي");
        assertEquals(7, db.getHesabDivider(id));
        assertEquals(9, db.getHesab(id).get(0).hesab_letter_value);
        // After the add, the settings screen is followed again, and now position 2 shows the
        // actions row.
        settings = (HesabatSettingsActivity) AppHost.follow(settings);
        settings.hesabat.setSelection(2);
        AppHost.idle(0);
        assertEquals(View.VISIBLE, settings.actions_ll.getVisibility());
        settings.update.performClick();
        HesabatSettingsUpdateActivity update = (HesabatSettingsUpdateActivity) AppHost.follow(settings);
        assertEquals("حسابي", update.hesab_name.getText().toString());
        update.hesab_divide_by.setText("5");
        value = ((LinearLayout) update.grid_view_update.getChildAt(0)).findViewById(R.id.letter_val);
        value.setText("");
        // A blank letter refuses the whole update: the 5 typed as divider is not stored, and the
        // divider stays 7.
        update.update.performClick();
        assertEquals("أدخل قيمة كل حرف", ShadowToast.getTextOfLatestToast());
        assertEquals(7, db.getHesabDivider(id));
        value.setText("9");
        update.update.performClick();
        AppHost.idle(0);
        assertEquals(5, db.getHesabDivider(id));
        settings = (HesabatSettingsActivity) AppHost.follow(settings);
        settings.hesabat.setSelection(2);
        AppHost.idle(0);
        settings.delete.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // Deleting brings the count back to the three hesabat present at the start.
        assertEquals(3, db.getHesabat().size());
    }
}
