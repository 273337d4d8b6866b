/*
 * Runs the reciter audio and download flows of the main screen in Robolectric, then checks the
 * player's current path, the files saved under the app folder, the pager position and
 * WorkManager's unique work. setUp gives every media source a 100 ms length, so a recitation ends
 * once the host idles past it. setUp also grants storage write permission before any test launches
 * the app. Each test starts from AppHost.launch() and picks a reciter by writing its id to the
 * shared preferences. waitFor polls for a downloaded file, and playing reads the path the player
 * holds, which is how a stream is told apart from a saved copy.
 */
package com.tm.almutadaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.service.DownloadService;
import com.tm.almutadaber.util.NetworkChangeReceiver;
import com.tm.almutadaber.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Recitation audio and downloads: jobs 17-20. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Before
    public void setUp() {
        // The player is a device: every source plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After methods even when the test throws, so the host is shut down after
        // every test, passed or failed.
        AppHost.shutdown();
    }

    static File waitFor(File file) {
        // Polls at most 100 times with AppHost.idle(100) between checks, then returns the file
        // whether or not it exists, so callers must assert existence or length themselves.
        for (int i = 0; i < 100 && !file.exists(); i++) AppHost.idle(100);
        return file;
    }

    static String playing(MainActivity main) {
        // A streamed recitation shows here as its remote URL and a saved one as a local file path.
        return main.exo_player.getCurrentAudio().getPath();
    }

    @Test
    public void playAllStreamsTheMissingPageAndSavesItThenPlaysTheFile() throws Exception {
        MainActivity main = AppHost.launch();
        // The reciter is chosen through its preference key rather than the reciters screen, so
        // playFiles uses P03 from the start.
        App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.reciter_id", "P03").apply();
        // The page 1 file is not on disk yet, so the first call must stream it and save a copy
        // under pages/P03 named after the page number.
        main.playFiles(1);
        assertEquals(View.VISIBLE, main.exo_player.getVisibility());
        assertEquals("https://www.app-host.example/voices_pages/P03/1.mp3", playing(main));
        File saved = waitFor(new File(Util.getAppFolder(main, "pages/P03"), "1.mp3"));
        assertTrue(saved.length() > 44);
        // Playing the same page again must now pick the saved path instead of the URL.
        main.playFiles(1);
        assertEquals(saved.getPath(), playing(main));
    }

    @Test
    public void playSelectedPlaysEachAyahFileOfTheDefaultReciter() throws Exception {
        MainActivity main = AppHost.launch();
        android.widget.TextView page = ReaderTest.pageView(main, 1);
        String text = page.getText().toString();
        // The selection runs from just past the first newline (the end of the sura title line) up
        // to the marker that follows the second ayah, so it spans more than one ayah.
        android.text.Selection.setSelection((android.text.Spannable) page.getText(), text.indexOf('\n') + 1, text.indexOf("\ufd3f\u0662\ufd3e"));
        // Lets the selection change be handled before the menu item is fired.
        AppHost.idle(0);
        SelectionTest.menu(main, R.id.play_selected);
        assertEquals("https://www.app-host.example/voices_ayat/P03/001001.mp3", playing(main));
        // The file of the second ayah appears too: the names join a three-digit sura number and a
        // three-digit ayah number, as in 001002.
        assertTrue(waitFor(new File(Util.getAppFolder(main, "ayat/P03"), "001002.mp3")).exists());
    }

    @Test
    public void offlineWithoutTheFileShowsAMessageAndPlaysNothing() throws Exception {
        MainActivity main = AppHost.launch();
        // Clearing the active network info is how these tests take the device offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.playFiles(1);
        assertEquals("لا يوجد اتصال بالإنترنت", ShadowToast.getTextOfLatestToast());
        // With no file and no network, the player is never shown.
        assertEquals(View.GONE, main.exo_player.getVisibility());
    }

    @Test
    public void continuousReadingAsksForAReciterThenPlaysTheRangeAndFollowsIt() throws Exception {
        MainActivity main = AppHost.launch();
        main.findViewById(R.id.continuous_reading_icon).performClick();
        // With no reciter stored, the first tap only asks for one.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("لم تختر قارئا بعد، هل تريد اختيار قارئ؟", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // The positive answer opens the reciters screen; the test then stores P05 directly instead
        // of choosing from that screen.
        assertEquals(RecitersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.reciter_id", "P05")
                .putString("com.tm.almutadaber.reciter_name", "الغامدي").apply();
        main.findViewById(R.id.continuous_reading_icon).performClick();
        android.app.Dialog range = ShadowDialog.getLatestDialog();
        // Idles so the range dialog can fill its spinners before one is changed.
        AppHost.idle(0);
        ((Spinner) range.findViewById(R.id.sura_from)).setSelection(1);
        AppHost.idle(0);
        range.findViewById(R.id.ok).performClick();
        AppHost.idle(0);
        // From 2:1 back to 1:1: the range is swapped to pages 1-2.
        assertEquals(603, main.viewPager.getCurrentItem());
        assertTrue(playing(main).endsWith("/P05/1.mp3"));
        // Idling 150 runs past the 100 ms length, so page 1 ends and playback moves to page 2,
        // with the pager following to item 602 (604 - 2).
        AppHost.idle(150);
        assertEquals(602, main.viewPager.getCurrentItem());
        assertTrue(playing(main).endsWith("/P05/2.mp3"));
        // The streamed page 2 is also saved under pages/P05.
        assertTrue(waitFor(new File(Util.getAppFolder(main, "pages/P05"), "2.mp3")).length() > 44);
    }

    @Test
    public void continuousReadingFromTheSecondOrderingReadsInTheFirstAndGoingOfflineCancelsTheCheck() throws Exception {
        MainActivity main = AppHost.launch();
        App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.reciter_id", "P06").apply();
        // Switches to the second ordering before continuous reading starts in it.
        main.ordering.setSelection(1);
        AppHost.idle(0);
        main.continuousReading(1, 1, 1, 1);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Sends the connectivity broadcast after the network has been dropped, so the unique
        // "DownloadTASK" work ends up cancelled.
        new NetworkChangeReceiver().onReceive(main, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(main).getWorkInfosForUniqueWork("DownloadTASK").get().get(0).getState());
        AppHost.idle(0);
        // After idling, the pager is back to 604 items, the first ordering's page count, and sits
        // on item 603, page 1.
        assertEquals(604, main.viewPager.getAdapter().getCount());
        assertEquals(603, main.viewPager.getCurrentItem());
        assertEquals(0, main.ordering.getSelectedItemPosition());
        assertEquals(1, main.quranCurrentPage);
    }

    @Test
    public void recitersListFromBackendOrSavedCopyAndChoosingStoresIt() throws Exception {
        MainActivity main = AppHost.launch();
        // Kept so the network can be restored at the end of the test.
        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(2));
        RecitersActivity reciters = (RecitersActivity) AppHost.follow(main);
        RecyclerView list = reciters.findViewById(R.id.recycler_view);
        // Online, the list comes from the backend with four reciters, and the reply is saved under
        // "com.tm.reciters".
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(App.getInstance().getPreferences().getString("com.tm.reciters", "").startsWith("{\"reciters\""));
        // Tapping the second row stores P05 and closes the screen.
        list.getChildAt(1).performClick();
        assertEquals("P05", App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", ""));
        assertTrue(reciters.isFinishing());
        // With the built-in list saved as the copy and no network, the screen shows that copy's 12
        // entries.
        App.getInstance().getPreferences().edit().putString("com.tm.reciters", com.tm.almutadaber.constants.AppConst.RECITERS).apply();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.handleMenuItemClick(new PrimaryDrawerItem().withIdentifier(2));
        RecitersActivity offline = (RecitersActivity) AppHost.follow(main);
        assertEquals(12, ((RecyclerView) offline.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // With no copy saved, going offline while the request is out, or opening offline, shows
        // the built-in list.
        App.getInstance().getPreferences().edit().remove("com.tm.reciters").apply();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        // Built while online so its request is sent; the network is then dropped before the reply
        // is handled.
        RecitersActivity dropped = Robolectric.buildActivity(RecitersActivity.class).setup().get();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.idle(0);
        assertEquals(12, ((RecyclerView) dropped.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        offline = Robolectric.buildActivity(RecitersActivity.class).setup().get();
        assertEquals(12, ((RecyclerView) offline.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void connectivityBroadcastQueuesTheCheckAndServiceQueuesNineDownloads() throws Exception {
        MainActivity main = AppHost.launch();
        // While online, the broadcast queues one unique "DownloadTASK" work.
        new NetworkChangeReceiver().onReceive(main, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, WorkManager.getInstance(main).getWorkInfosForUniqueWork("DownloadTASK").get().size());
        Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Polls for up to 50 rounds of idle(100) until the shadow DownloadManager has taken nine
        // requests.
        for (int i = 0; i < 50 && shadowOf(manager).getRequestCount() < 9; i++) AppHost.idle(100);
        assertEquals(9, shadowOf(manager).getRequestCount());
    }
}
