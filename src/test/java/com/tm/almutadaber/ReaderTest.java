/*
 * Tests app start and the reading screen: the copied database, seeded reciters, page text and
 * footer, sura and ayah jumps, the two orderings, ayah highlights, the help dialog, the rate
 * prompt, the order in which Back closes things, and text direction. The ViewPager lists pages in
 * reverse, item = page count - page, so with 604 pages item 603 is page 1 and item 0 is page 604.
 * The helpers find a page's TextView by the fragment's "pageNo" argument and read its text or the
 * footer. Most tests launch through AppHost, change a spinner or start an intent, and idle before
 * checking.
 */
package com.tm.almutadaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tm.almutadaber.application.App;
import com.tm.almutadaber.custom.CustomHelpDialog;
import com.tm.almutadaber.db.DBHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Start and the reading screen: jobs 1-7, 29 and 30. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @After
    public void tearDown() throws Exception {
        AppHost.shutdown();
    }

    /** The text of the page fragment that shows the given page. */
    static String pageText(MainActivity main, int page) {
        return pageView(main, page).getText().toString();
    }

    static TextView pageView(MainActivity main, int page) {
        // Returns null when no fragment for that page has a view, so the pager must first be near
        // that page.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("pageNo") == page && f.getView() != null) {
                return f.getView().findViewById(R.id.sura_page_txt);
            }
        }
        return null;
    }

    static String footer(MainActivity main) {
        return ((TextView) main.findViewById(R.id.page_no)).getText().toString();
    }

    @Test
    public void startCopiesTheDatabaseSeedsRecitersAndOpensMain() throws Exception {
        MainActivity main = AppHost.launch();
        assertTrue(new File(main.getDatabasePath("almutadaber100.db").getPath()).length() > 0);
        assertTrue(App.getInstance().getPreferences().getString("com.tm.reciters", "").contains("P03"));
        assertEquals(1, main.quranCurrentPage);
        // A splash left with Back before its three seconds opens nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        AppHost.idle(3000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void readShowsPageTextHeaderAndSwipingUpdatesIt() throws Exception {
        MainActivity main = AppHost.launch();
        assertEquals(603, main.viewPager.getCurrentItem());
        String text = pageText(main, 1);
        assertTrue(text.startsWith("سورة الفاتحة\nبِسۡمِ"));
        assertTrue(text.contains(" \ufd3f\u0661\ufd3e ") && text.endsWith("\ufd3f\u0667\ufd3e"));
        // The footer gives the page and the part in Arabic-Indic digits.
        assertEquals("- ١ -\nالجزء:١", footer(main));
        // Item 0 is page 604, the last page, in part 30.
        main.viewPager.setCurrentItem(0);
        AppHost.idle(0);
        assertEquals(604, main.quranCurrentPage);
        assertEquals("- ٦٠٤ -\nالجزء:٣٠", footer(main));
        // Page 604 holds three suras: the header record of the first gives the current sura.
        assertEquals("112", main.getCurrentSuraID());
        assertTrue(pageText(main, 604).contains("سورة الناس"));
    }

    @Test
    public void jumpBySuraAndAyahSpinners() throws Exception {
        MainActivity main = AppHost.launch();
        // Sura index 1 (the second sura) leads to item 602, page 2; index 111 leads to item 0,
        // page 604, whose sura's ayah spinner holds four entries.
        assertEquals(114, main.sura.getCount());
        main.sura.setSelection(1);
        AppHost.idle(0);
        assertEquals(602, main.viewPager.getCurrentItem());
        main.sura.setSelection(111);
        AppHost.idle(0);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(4, main.ayah.getCount());
    }

    @Test
    public void switchingOrderingRebuildsPages() throws Exception {
        MainActivity main = AppHost.launch();
        main.ordering.setSelection(1);
        AppHost.idle(0);
        // The second ordering has 601 pages, so item 601 - 12 = 589 is page 12, and it holds the
        // sura checked below.
        assertEquals(601, main.viewPager.getAdapter().getCount());
        main.viewPager.setCurrentItem(601 - 12);
        AppHost.idle(0);
        assertEquals(12, main.quranCurrentPage);
        assertTrue(pageText(main, 12).contains("سورة الإخلاص"));
        main.ordering.setSelection(0);
        AppHost.idle(0);
        assertEquals(604, main.viewPager.getAdapter().getCount());
    }

    @Test
    public void openAtAnAyahHighlightsItWithBackAndNoDrawer() throws Exception {
        AppHost.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("sura_id_page", "2");
        intent.putExtra("ayah_id_page", "3");
        MainActivity main = (MainActivity) AppHost.start(intent);
        assertEquals(602, main.viewPager.getCurrentItem());
        // Opened at an ayah, the toolbar shows a back label and the drawer is never built, so
        // result stays null.
        assertEquals("رجوع", main.toolbar_txt.getText().toString());
        assertNull(main.result);
        Spanned text = (Spanned) pageView(main, 2).getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        // Exactly one background span is set, and it ends with the marker of the requested ayah 3.
        assertTrue(text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().trim().endsWith("\ufd3f\u0663\ufd3e"));
    }

    @Test
    public void ayatBesideASuraTitleAreHighlightedAndMemoMarkedLikeAnyOther() throws Exception {
        MainActivity main = AppHost.launch();
        // A memo on sura 113, ayah 5 gives the mark checked at the end of the test.
        new DBHandler(main).addMemo("عنوان", "نص", 113, 5, "الفلق");
        MainActivity opened = null;
        // Each pair is a sura and the page it starts on; ayah 1 of each sits right after a sura
        // title.
        for (String[] at : new String[][]{{"2", "2"}, {"113", "604"}, {"114", "604"}}) {
            Intent intent = new Intent(main, MainActivity.class);
            intent.putExtra("sura_id_page", at[0]);
            intent.putExtra("ayah_id_page", "1");
            opened = (MainActivity) AppHost.start(intent);
            Spanned text = (Spanned) pageView(opened, Integer.parseInt(at[1])).getText();
            // The raw highlight tag must not be left in the shown text.
            assertFalse(text.toString().contains("HL>"));
            BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
            assertEquals(1, spans.length);
            String lit = text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().trim();
            // The lit text must end in the first ayah's marker and hold no other marker, so the
            // highlight does not spread into the title or the next ayah.
            assertTrue(lit, lit.endsWith("\ufd3f\u0661\ufd3e") && lit.indexOf('\ufd3f') == lit.length() - 3);
        }
        // The last ayah before a sura title carries its memo mark like any other.
        Spanned page = (Spanned) pageView(opened, 604).getText();
        // An ayah marker followed by a newline ends the last ayah before the next sura title; it
        // must carry a single ClickableSpan.
        int marker = page.toString().indexOf("\ufd3f\u0665\ufd3e\n");
        assertEquals(1, page.getSpans(marker, marker + 1, ClickableSpan.class).length);
    }

    @Test
    public void helpShowsOnceAndClosesAfterItsTwoPages() throws Exception {
        MainActivity main = AppHost.launch();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof CustomHelpDialog);
        assertTrue(help.isShowing());
        // After 24000 of idling, both help pages have passed and the dialog is gone.
        AppHost.idle(24000);
        assertFalse(help.isShowing());
        ShadowDialog.reset();
        AppHost.start(new Intent(main, MainActivity.class));
        // The help is shown only once, so a second start of the main screen does not show it
        // again.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomHelpDialog);
    }

    @Test
    public void ratePromptAfterThreeMinutesOnceAndYesOpensTheAppPage() throws Exception {
        MainActivity main = AppHost.launch();
        // The rate prompt appears after three minutes of idling.
        AppHost.idle(3 * 60 * 1000);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(rate).getMessage().toString().startsWith("هل أعجبك"));
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertEquals("https://app-host.example/download", shadowOf(main).getNextStartedActivity().getDataString());
        // Answering yes stores is_first_rate as false, so the prompt is not shown again.
        assertFalse(App.getInstance().getPreferences().getBoolean("is_first_rate", true));
    }

    @Test
    public void backClosesPlayerThenBannerThenDrawerThenLeaves() throws Exception {
        MainActivity main = AppHost.launch();
        // Player, banner and drawer are opened together, so each Back press closes one of them in
        // turn.
        main.exo_player.setVisibility(View.VISIBLE);
        main.img_ads_ll.setVisibility(View.VISIBLE);
        main.result.getDrawerLayout().openDrawer(main.result.getSlider(), false);
        main.onBackPressed();
        assertEquals(View.GONE, main.exo_player.getVisibility());
        assertEquals(View.VISIBLE, main.img_ads_ll.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.img_ads_ll.getVisibility());
        assertTrue(main.result.isDrawerOpen());
        main.onBackPressed();
        // DrawerLayout moves its closing drawer forward from computeScroll, which runs while
        // drawing, so the decor view is drawn ten times with idle(40) in between until the drawer
        // is closed.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            main.getWindow().getDecorView().draw(canvas);
            AppHost.idle(40);
        }
        assertFalse(main.result.isDrawerOpen());
        // With nothing left open, Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedLanguageSetsTextDirection() throws Exception {
        MainActivity main = AppHost.launch();
        // With the default language the layout runs right to left; storing "english" and starting
        // again gives left to right and an "en" locale.
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
        App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.app_lang", "english").apply();
        MainActivity english = (MainActivity) AppHost.start(new Intent(main, MainActivity.class));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
