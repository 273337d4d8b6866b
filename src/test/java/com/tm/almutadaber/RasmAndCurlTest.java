/*
 * Covers two views: the rasm lists reached by tapping a word on page 1, and the drawing of
 * PageCurlFrameLayout. A tap on a word's ClickableSpan starts RasemActivity with a group id; that
 * screen shows a summary and an expandable list, and it writes a cache file that a second visit
 * reads back. NATIVE graphics mode makes draw() paint real pixels, so pixel() can read colours
 * from a bitmap at given curl factors.
 */
package com.tm.almutadaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Rasm lists (job 24) and the page-curl view (job 31). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RasmAndCurlTest {

    @After
    public void tearDown() throws Exception {
        AppHost.shutdown();
    }

    @Test
    public void rasmWordOpensItsListsAndASecondVisitReadsTheCache() throws Exception {
        MainActivity main = AppHost.launch();
        TextView page = ReaderTest.pageView(main, 1);
        Spanned text = (Spanned) page.getText();
        // The fifth word of page 1 is rabbi (1:2), a word of rasm group 2.
        int at = text.toString().indexOf("\ufd3f\u0661\ufd3e") + 5;
        // Several spans can overlap the range between the two markers; the last one found is the
        // word being tested.
        ClickableSpan[] spans = text.getSpans(at, text.toString().indexOf("\ufd3f\u0662\ufd3e"), ClickableSpan.class);
        spans[spans.length - 1].onClick(page);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("rasem_id", 0));
        RasemActivity rasem = (RasemActivity) AppHost.start(intent);
        String summary = ((TextView) rasem.findViewById(R.id.rasem_details)).getText().toString();
        // The summary is passed as the failure message, so a mismatch prints the text that was
        // shown.
        assertTrue(summary, summary.startsWith("وردت الكلمة (") && summary.contains(") 3 مرة بالرسم ("));
        ExpandableListView list = rasem.findViewById(R.id.expandible_listview);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        list.expandGroup(1);
        list.expandGroup(2);
        // Opening group 2 closes group 1, so only one group stays open at a time.
        assertTrue(!list.isGroupExpanded(1) && list.isGroupExpanded(2));
        // The first visit leaves its data in the cache directory; the second start must build the
        // same three groups from that file.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "1_2_3_2_data").exists());
        RasemActivity again = (RasemActivity) AppHost.start(intent);
        ExpandableListView cached = again.findViewById(R.id.expandible_listview);
        assertEquals(3, cached.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void rasmFormsThatShareASuraAllOpenAndClose() throws Exception {
        MainActivity main = AppHost.launch();
        TextView page = ReaderTest.pageView(main, 1);
        Spanned text = (Spanned) page.getText();
        // The last word of 1:3 is ar-raheem, one of rasm group 1's two forms, both in sura 1 alone.
        ClickableSpan[] spans = text.getSpans(text.toString().indexOf("\ufd3f\u0662\ufd3e"), text.toString().indexOf("\ufd3f\u0663\ufd3e"), ClickableSpan.class);
        spans[spans.length - 1].onClick(page);
        RasemActivity rasem = (RasemActivity) AppHost.follow(main);
        ExpandableListView list = rasem.findViewById(R.id.expandible_listview);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
        // Both groups go through a full open and close, including group 1, which has no children.
        for (int group : new int[]{1, 0}) {
            list.expandGroup(group);
            AppHost.idle(100);
            assertTrue(list.isGroupExpanded(group));
            list.collapseGroup(group);
            AppHost.idle(0);
            assertFalse(list.isGroupExpanded(group));
        }
    }

    /**
     * Draws into a fresh 400 by 600 bitmap, which starts fully transparent, so a result of 0 means
     * the view painted nothing at that point.
     */
    static int pixel(PageCurlFrameLayout view, float curl, int x, int y) {
        view.setCurlFactor(curl);
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void curlClipsTheRightPageAndFoldsTheLeftOne() {
        PageCurlFrameLayout view = new PageCurlFrameLayout(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        content.setBackgroundColor(Color.RED);
        view.addView(content);
        // The size matches the bitmap in pixel(), so view and bitmap coordinates agree.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
        // Right page at 0.25: the fold runs from (100, 600) to (200, 0); left of it is clipped.
        assertEquals(0, pixel(view, 0.25f, 10, 590));
        assertEquals(Color.RED, pixel(view, 0.25f, 390, 10));
        // Past the middle the fold meets the right edge at (400, 400).
        assertEquals(Color.RED, pixel(view, 0.75f, 395, 590));
        assertEquals(0, pixel(view, 0.75f, 200, 300));
        // Left page: the part left of the fold stays, and the flap is painted white over the rest.
        assertEquals(Color.RED, pixel(view, -0.25f, 10, 10));
        // (313, 507) falls on the flap, which is painted white; (390, 590) is past it and empty.
        assertEquals(Color.WHITE, pixel(view, -0.25f, 313, 507));
        assertEquals(0, pixel(view, -0.25f, 390, 590));
        // At factors 0 and 1 the bottom-left corner is drawn red, so that corner is clipped at
        // neither end of the range.
        assertEquals(Color.RED, pixel(view, 0f, 10, 590));
        assertEquals(Color.RED, pixel(view, 1f, 10, 590));
    }
}
