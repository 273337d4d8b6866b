/*
 * Exercises what MainActivity does with a selection on page 1 and with memos: numeric totals under
 * different hesabat, the long-press menu item, copy and share, the word analysis dialog, saving a
 * memo and the memo list. selectFirstAyah sets the selection on the page text's Spannable and
 * idles, and most tests start from it. The menu helper calls onOptionsItemSelected with items from
 * main.menu, so that menu must exist once launch returns. tearDown shuts AppHost after each test.
 */
package com.tm.almutadaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.custom.CustomMozakeraDialog;
import com.tm.almutadaber.custom.CustomTahleelWordsCorpusDialog;
import com.tm.almutadaber.db.DBHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Working on selected text, and memos: jobs 8-13. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    @After
    public void tearDown() throws Exception {
        AppHost.shutdown();
    }

    /** Selects the words of the first ayah on page 1, as a long press does. */
    static MainActivity selectFirstAyah() throws Exception {
        MainActivity main = AppHost.launch();
        TextView page = ReaderTest.pageView(main, 1);
        String text = page.getText().toString();
        // The selection runs from just after the first newline to the start of the marker string,
        // so the line before the newline and the marker itself are left out.
        Selection.setSelection((Spannable) page.getText(), text.indexOf('\n') + 1, text.indexOf("\ufd3f\u0661\ufd3e"));
        // Idling lets the screen update for the new selection before the tests read the totals.
        AppHost.idle(0);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void menu(MainActivity main, int id) {
        // Calls the handler directly with the item taken from main.menu, then idles before the
        // caller checks the outcome.
        main.onOptionsItemSelected(main.menu.findItem(id));
        AppHost.idle(0);
    }

    @Test
    public void numericAnalysisUnderHesabOneAndClearingZeroes() throws Exception {
        MainActivity main = selectFirstAyah();
        assertEquals("4", text(main, R.id.awzan_no_of_words));
        assertEquals("19", text(main, R.id.awzan_no_of_letters));
        // Worked: 786 = 19 × 41 + 7, which is the quotient and remainder shown on the next line.
        assertEquals("786", text(main, R.id.awzan_no_of_awzan_total));
        assertEquals("(19*41)+7", text(main, R.id.awzan_no_of_awzan_total_divided));
        TextView page = ReaderTest.pageView(main, 1);
        // Clearing the selection and idling resets the total to 0.
        Selection.removeSelection((Spannable) page.getText());
        AppHost.idle(0);
        assertEquals("0", text(main, R.id.awzan_no_of_awzan_total));
    }

    @Test
    public void numericAnalysisUnderAnotherHesabUsesItsLettersAndDivider() throws Exception {
        MainActivity main = AppHost.launch();
        // Stored before selecting, so the first totals already use hesab 2.
        App.getInstance().getPreferences().edit().putInt("com.tm.hesab", 2).apply();
        TextView page = ReaderTest.pageView(main, 1);
        String text = page.getText().toString();
        Selection.setSelection((Spannable) page.getText(), text.indexOf('\n') + 1, text.indexOf("\ufd3f\u0661\ufd3e"));
        AppHost.idle(0);
        assertEquals("19", text(main, R.id.awzan_no_of_letters));
        // With divider 1 there is no remainder, and the text ends after the product with no "+r"
        // part, unlike "(19*41)+7" above.
        assertEquals("(1*292)", text(main, R.id.awzan_no_of_awzan_total_divided));
        assertEquals("القسمة على 1", text(main, R.id.awzan_no_of_awzan_total_divided_txt));
        App.getInstance().getPreferences().edit().putInt("com.tm.hesab", 3).apply();
        // A new hesab with divider 7 gives ب, س and م a value of 10 each. The check below shows
        // these values and this divider are the ones used after preference 3 is stored.
        long id = new DBHandler(main).addNewHesab("سبعة", 7);
        for (String letter : new String[]{"ب", "س", "م"}) new DBHandler(main).addNewHesabValues((int) id, letter, 10);
        // Here the selection ends at the first space after the newline, so it covers the first
        // word only. Worked: its letters ب, س and م score 10 each, and 30 = 7 × 4 + 2.
        Selection.setSelection((Spannable) page.getText(), text.indexOf('\n') + 1, text.indexOf(' ', text.indexOf('\n')));
        AppHost.idle(0);
        assertEquals("(7*4)+2", text(main, R.id.awzan_no_of_awzan_total_divided));
    }

    @Test
    public void longPressMenuShowsWhileTextIsSelected() throws Exception {
        MainActivity main = selectFirstAyah();
        // The item is visible while text is selected and hidden once the selection is cleared and
        // the looper idles.
        assertTrue(main.menu.findItem(R.id.tekrar_tashaboh).isVisible());
        Selection.removeSelection((Spannable) ReaderTest.pageView(main, 1).getText());
        AppHost.idle(0);
        assertFalse(main.menu.findItem(R.id.tekrar_tashaboh).isVisible());
    }

    @Test
    public void copyCopyWithInfoAndShare() throws Exception {
        MainActivity main = selectFirstAyah();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        menu(main, R.id.copy_selected);
        // copy_selected puts main.selectedText on the clipboard unchanged.
        assertEquals(main.selectedText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(main, R.id.copy_selected_with_info);
        String info = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The text with info keeps the ayah at the front and ends with the sura name and ayah
        // number in parentheses.
        assertTrue(info.startsWith("بِسۡمِ") && info.endsWith("(سورة الفاتحة : ١)"));
        // Registers a made-up activity for ACTION_SEND with text/plain in the shadow package
        // manager, so the share intent has an activity that can take it.
        ComponentName share = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(share, filter);
        menu(main, R.id.share);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is compared with the trimmed copied info as its start, and it must end
        // with the download link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(info.trim()));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://app-host.example/download"));
    }

    @Test
    public void wordAnalysisListsCorpusSegments() throws Exception {
        MainActivity main = selectFirstAyah();
        menu(main, R.id.tahleel);
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.tahleel_layout);
        // Four words: a header and its segments each (2 + 1 + 2 + 2 segments).
        assertEquals(11, rows.getChildCount());
        // Row 0, the first word's header, ends with the root text checked here, and row 1 is that
        // word's first segment.
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("وجذرها (سمو)"));
        assertEquals("بِ : P حرف جر", ((TextView) rows.getChildAt(1)).getText().toString());
        // Over another screen no ayah is selected, and the list stays empty.
        Activity other = Robolectric.buildActivity(ListMozakeraActivity.class).setup().get();
        // Built with the ListMozakeraActivity as both context and activity, and given the same
        // selectedText as on the reader.
        CustomTahleelWordsCorpusDialog elsewhere = new CustomTahleelWordsCorpusDialog(other, other, main.selectedText);
        elsewhere.show();
        assertEquals(0, ((LinearLayout) elsewhere.findViewById(R.id.tahleel_layout)).getChildCount());
    }

    @Test
    public void memoIsRefusedWhenEmptyThenSavedAndMarkedOnThePage() throws Exception {
        MainActivity main = selectFirstAyah();
        menu(main, R.id.mozakera);
        CustomMozakeraDialog dialog = (CustomMozakeraDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mozakera_save).performClick();
        // Saving with both fields empty gives the refusal toast.
        assertEquals("أدخل عنوان المذكرة ونصها", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.mozakera_title)).setText("البسملة");
        ((EditText) dialog.findViewById(R.id.mozakera_body)).setText("افتتاح كل سورة");
        dialog.findViewById(R.id.mozakera_save).performClick();
        AppHost.idle(0);
        // A valid save closes the dialog once the looper idles.
        assertFalse(dialog.isShowing());
        // substring(5) drops the leading word and its space, so the stored sura name is the bare
        // name.
        assertEquals("سورة الفاتحة".substring(5), new DBHandler(main).getAllMemo().get(0).getSuraName());
        Spanned page = (Spanned) ReaderTest.pageView(main, 1).getText();
        int marker = page.toString().indexOf("\ufd3f\u0661\ufd3e");
        // Once the memo is saved, exactly one ClickableSpan covers the first character of the
        // marker.
        ClickableSpan[] spans = page.getSpans(marker, marker + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(ReaderTest.pageView(main, 1));
        // Clicking the span opens an AlertDialog whose message is the memo body.
        assertEquals("افتتاح كل سورة", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Over another screen, with no ayah selected, the dialog still opens.
        Activity other = Robolectric.buildActivity(ListMozakeraActivity.class).setup().get();
        CustomMozakeraDialog elsewhere = new CustomMozakeraDialog(other, other);
        elsewhere.show();
        assertTrue(elsewhere.isShowing());
    }

    @Test
    public void memoListOpensDeletesAndShowsNoData() throws Exception {
        MainActivity main = AppHost.launch();
        // Seeds one memo for sura 2, ayah 3 before the list opens. Drawer identifier 1 leads to
        // ListMozakeraActivity.
        new DBHandler(main).addMemo("عنوان", "نص", 2, 3, "البقرة");
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(1));
        ListMozakeraActivity list = (ListMozakeraActivity) AppHost.follow(main);
        RecyclerView rv = list.findViewById(R.id.mozakera_rv);
        View row = rv.getChildAt(0);
        assertEquals("عنوان", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // A row click opens that ayah, with both ids sent as strings.
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("sura_id_page"));
        assertEquals("3", open.getStringExtra("ayah_id_page"));
        // The memo is removed once the confirmation's positive button is pressed and the looper
        // idles.
        row.findViewById(R.id.delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertTrue(new DBHandler(main).getAllMemo().isEmpty());
        // Opening the list again with no memos left shows no_data.
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(1));
        ListMozakeraActivity empty = (ListMozakeraActivity) AppHost.follow(main);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
    }
}
