/*
 * Checks the screens that load from the stub BackendServer: news and video lists, the detail
 * screens for a selected ayah or word, similar verses, drawer links, push messages, ads and the
 * web page. Each test starts from AppHost.launch() or a selection made through SelectionTest,
 * triggers an action, then reads the activity it started through AppHost.follow or the shadow's
 * next started intent. The list helper gives a RecyclerView a fixed size so that its rows exist as
 * child views before the test reads or taps them. When a test goes offline, it expects the shared
 * offline toast and no new activity.
 */
package com.tm.almutadaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.fcm.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.BackendServer;

/** Screens fed by the backend, the drawer, push, ads and the web page: jobs 21-23 and 25-28. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @After
    public void tearDown() throws Exception {
        AppHost.shutdown();
    }

    static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // RecyclerView attaches child views only after layout, so without this measure and layout
        // pass getChildAt would return null; a list must be laid out again after its items change.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void newsOpenDetailsAndVideosOpenTheirUrl() throws Exception {
        MainActivity main = AppHost.launch();
        // Drawer identifier 4 opens the news list and identifier 3 the videos list, both shown by
        // ContentActivity.
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(4));
        ContentActivity news = (ContentActivity) AppHost.follow(main);
        RecyclerView rows = list(news, R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("افتتاح دورة التدبر", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        rows.getChildAt(0).performClick();
        ContentDetailsActivity details = (ContentDetailsActivity) AppHost.follow(news);
        // The time field of the details screen shows the first news item's date exactly as the
        // backend sent it.
        assertEquals("2026/12/01", ((TextView) details.findViewById(R.id.time)).getText().toString());
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(3));
        ContentActivity videos = (ContentActivity) AppHost.follow(main);
        rows = list(videos, R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        // A video row opens its URL in another activity rather than a details screen.
        assertEquals("https://www.app-host.example/videos/3", shadowOf(videos).getNextStartedActivity().getDataString());
        // Offline, a pull to refresh shows the message and stops the spinner.
        shadowOf((ConnectivityManager) videos.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        videos.swipeContainer.setRefreshing(true);
        // SwipeRefreshLayout offers no public way to fire its listener, so the test reads the
        // private mListener field by reflection; this depends on that field name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(videos.swipeContainer)).onRefresh();
        assertEquals("لا يوجد اتصال بالإنترنت", ShadowToast.getTextOfLatestToast());
        assertFalse(videos.swipeContainer.isRefreshing());
    }

    @Test
    public void detailsForTheSelectedAyahAndTheOneWordLexicon() throws Exception {
        MainActivity main = SelectionTest.selectFirstAyah();
        SelectionTest.menu(main, R.id.erab);
        DetailsActivity irab = (DetailsActivity) AppHost.follow(main);
        RecyclerView rows = list(irab, R.id.details_rv);
        // Two header rows, the last one opened.
        assertEquals(3, rows.getAdapter().getItemCount());
        // With the last header open, its row is the third item, which holds the backend's analysis
        // text.
        assertEquals("لفظ الجلالة مضاف إليه مجرور", ((TextView) rows.getChildAt(2).findViewById(R.id.txt1)).getText().toString());
        SelectionTest.menu(main, R.id.mojam);
        // The selection covers a whole ayah, so the lexicon is refused and only asks for a single
        // word.
        assertEquals("اختر كلمة واحدة فقط", ShadowToast.getTextOfLatestToast());
        TextView page = ReaderTest.pageView(main, 1);
        String text = page.getText().toString();
        // Goes past the first newline, then past the first space and then the second space of the
        // ayah line; the result is the start of the line's third word, and the selection ends at
        // the next space.
        int word = text.indexOf(' ', text.indexOf(' ', text.indexOf('\n')) + 1) + 1;
        Selection.setSelection((Spannable) page.getText(), word, text.indexOf(' ', word));
        AppHost.idle(0);
        SelectionTest.menu(main, R.id.mojam);
        DetailsActivity mojam = (DetailsActivity) AppHost.follow(main);
        rows = list(mojam, R.id.details_rv);
        assertEquals("الرحمة", ((TextView) rows.getChildAt(0).findViewById(R.id.item_header_name)).getText().toString());
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the figurative-usage lookup shows the offline toast instead of opening a
        // screen.
        SelectionTest.menu(main, R.id.majaz);
        assertEquals("لا يوجد اتصال بالإنترنت", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void similarVersesGroupedWithoutTheAskedAyahAndARowOpensIt() throws Exception {
        MainActivity main = SelectionTest.selectFirstAyah();
        SelectionTest.menu(main, R.id.tekrar_tashaboh);
        TekrarWaTashabohActivity similar = (TekrarWaTashabohActivity) AppHost.follow(main);
        RecyclerView rows = list(similar, R.id.details_rv);
        // Only one group is returned for 1:1; the asked ayah itself is left out of it.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("آيات متكررة", ((TextView) rows.getChildAt(0).findViewById(R.id.item_header_name)).getText().toString());
        rows.getChildAt(0).performClick();
        // Tapping the header opens its group, so the list is laid out again before the new row is
        // read.
        rows = list(similar, R.id.details_rv);
        rows.getChildAt(1).findViewById(R.id.txt1).performClick();
        Intent open = shadowOf(similar).getNextStartedActivity();
        // The row opens the main screen at that ayah, with sura and ayah passed as strings.
        assertEquals("1", open.getStringExtra("sura_id_page"));
        assertEquals("3", open.getStringExtra("ayah_id_page"));
        // Opening a group above a row moves the row: a tap before it is laid out again opens
        // nothing rather than another ayah.
        Intent asked = new Intent(main, TekrarWaTashabohActivity.class);
        asked.putExtra("sura_id_p", "113");
        asked.putExtra("ayah_id_p", "1");
        similar = (TekrarWaTashabohActivity) AppHost.start(asked);
        rows = list(similar, R.id.details_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).performClick();
        rows = list(similar, R.id.details_rv);
        // The view of the third row is kept while the first group is then opened above it; the
        // stale view now stands at a different position, so tapping it must start nothing.
        View row = rows.getChildAt(2);
        rows.getChildAt(0).performClick();
        row.findViewById(R.id.txt1).performClick();
        assertNull(shadowOf(similar).getNextStartedActivity());
    }

    @Test
    public void drawerLinksAndOfflineMessage() throws Exception {
        MainActivity main = AppHost.launch();
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(5));
        // Identifier 5 opens an external link, and identifier 17 targets another app's package
        // directly.
        assertEquals("https://www.app-host.example/mojam/", shadowOf(main).getNextStartedActivity().getDataString());
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(17));
        assertEquals("com.facebook.katana", shadowOf(main).getNextStartedActivity().getPackage());
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, identifier 13 only shows the offline toast.
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(13));
        assertEquals("لا يوجد اتصال بالإنترنت", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pushRegistersTheTokenAndAMessageOpensNews() throws Exception {
        MainActivity main = AppHost.launch();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // System.nanoTime() makes each run's token unique, and the last entry of the stub server's
        // DEVICES list is read after idling 500 so the registration request has time to arrive.
        service.onNewToken("token-" + System.nanoTime());
        AppHost.idle(500);
        assertTrue(BackendServer.DEVICES.get(BackendServer.DEVICES.size() - 1).startsWith("token-"));
        Map<String, String> data = new HashMap<>();
        data.put("title", "خبر");
        data.put("body", "نص الخبر");
        data.put("nt", "news");
        // The "nt" key chooses where a tap leads: "news" gives content_type "1", "videos" gives
        // "2", and any other value gives no forward.
        service.onMessageReceived(new RemoteMessage(data));
        // Every message is posted with notification id 0, so each one replaces the one before it.
        Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("خبر", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap intent restarts MainActivity, which forwards at once to the content screen.
        MainActivity opened = (MainActivity) AppHost.start(tap);
        Intent news = shadowOf(opened).getNextStartedActivity();
        assertEquals("1", news.getStringExtra("content_type"));
        // A later message replaces the notification, and its tap carries that message.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        data.put("nt", "videos");
        service.onMessageReceived(new RemoteMessage(data));
        opened = (MainActivity) AppHost.start(shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent());
        assertEquals("2", shadowOf(opened).getNextStartedActivity().getStringExtra("content_type"));
        // A message of another type opens the main screen alone.
        data.put("nt", "other");
        service.onMessageReceived(new RemoteMessage(data));
        opened = (MainActivity) AppHost.start(shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent());
        assertNull(shadowOf(opened).getNextStartedActivity());
    }

    @Test
    public void adsAreFetchedShownAfterFiveMinutesAndHideOnClick() throws Exception {
        MainActivity main = AppHost.launch();
        // Polls for up to 50 rounds until the two ad images from the backend are held by the App.
        for (int i = 0; i < 50 && App.getInstance().adsImages.size() < 2; i++) AppHost.idle(100);
        assertEquals(2, App.getInstance().adsImages.size());
        // The banner appears only after five minutes of idling; tapping it hides it, and it comes
        // back after another five minutes.
        AppHost.idle(5 * 60 * 1000);
        assertEquals(View.VISIBLE, main.img_ads_ll.getVisibility());
        main.img_ads_ll.performClick();
        assertEquals(View.GONE, main.img_ads_ll.getVisibility());
        AppHost.idle(5 * 60 * 1000);
        assertEquals(View.VISIBLE, main.img_ads_ll.getVisibility());
        // The close button hides the banner in the same way as tapping it.
        main.findViewById(R.id.close_ads).performClick();
        assertEquals(View.GONE, main.img_ads_ll.getVisibility());
    }

    @Test
    public void webPageLoadsItsUrlAndBackGoesBackAPageElseLeaves() throws Exception {
        MainActivity main = AppHost.launch();
        Intent intent = new Intent(main, MyWebViewActivity.class);
        intent.putExtra("url_data", "https://www.app-host.example/about");
        MyWebViewActivity web = (MyWebViewActivity) AppHost.start(intent);
        WebView view = web.findViewById(R.id.webview);
        // The page loads the URL given in the "url_data" extra.
        assertEquals("https://www.app-host.example/about", shadowOf(view).getLastLoadedUrl());
        // The host records each page that loads, as a device's web engine does; then a link is followed.
        shadowOf(view).pushEntryToHistory("https://www.app-host.example/about");
        shadowOf(view).pushEntryToHistory("https://www.app-host.example/second");
        // With two entries in the history, Back goes to the earlier page and keeps the screen
        // open; once no page is left to go back to, Back finishes it.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals("https://www.app-host.example/about", view.getUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
