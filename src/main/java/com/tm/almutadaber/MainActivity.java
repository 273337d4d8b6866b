/*
 * Runs the main reading screen: a ViewPager holds one QuranPageFragment per page in one of two
 * orderings, and every page change refreshes the header image, the page and juz footer and the
 * current sura from DBHandler. Spinners jump to a sura and ayah or switch the ordering, which
 * rebuilds the whole pager through refreshPage. Text selected on a page arrives through setData
 * and feeds the long-press menu, detail screens, sharing and audio. Playback plays cached or
 * streamed page and ayah files in JcPlayerView while WorkManager jobs fetch missing files, and a
 * self-rescheduling loop shows cached image ads.
 */
package com.tm.almutadaber;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.master.permissionhelper.PermissionHelper;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.tm.almutadaber.adapters.ViewPagerAdapter;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.TahleelAdadiBean;
import com.tm.almutadaber.custom.CustomContinuousReadingDialog;
import com.tm.almutadaber.custom.CustomHelpDialog;
import com.tm.almutadaber.custom.CustomMozakeraDialog;
import com.tm.almutadaber.custom.CustomSearchDialog;
import com.tm.almutadaber.custom.CustomTahleelWordsCorpusDialog;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.fcm.MyNotification;
import com.tm.almutadaber.fragments.QuranPageFragment;
import com.tm.almutadaber.util.FileUtils;
import com.tm.almutadaber.util.LocaleManager;
import com.tm.almutadaber.util.NetworkChangeReceiver;
import com.tm.almutadaber.util.Util;
import com.tm.almutadaber.worker.CheckDownloadWorker;
import com.tm.almutadaber.worker.DownloadWorker;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Unqualified constants used here, such as the page totals, the two orderings, the delays and the
 * play modes, are not declared or imported in this class, so they are inherited from MyActivity or
 * its supertypes.
 */
public class MainActivity extends MyActivity {

    ViewPager viewPager;
    ViewPagerAdapter adapter;
    RelativeLayout main_ll, footer_ll;
    Toolbar toolbar;
    Drawer result;
    TextView toolbar_txt, page_no, awzan_no_of_letters, awzan_no_of_words, awzan_no_of_awzan_total, awzan_no_of_awzan_total_divided;
    TextView awzan_no_of_awzan_total_divided_txt;

    Spinner sura, ayah, ordering;

    /**
     * Set by setData from getAyahsSelected() only when the selection is non-empty, so after an
     * empty selection it keeps the previous map.
     */
    LinkedHashMap<String, String> map;

    Set<String> set;
    DBHandler db;
    PermissionHelper permissionHelper;

    /**
     * Written only by setPageHeaderFooter, from the sura id field of the header record for the
     * current page.
     */
    private String currentSuraID;

    String selectedText;

    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy, so its
     * lifetime matches the activity's.
     */
    BroadcastReceiver br = new NetworkChangeReceiver();

    ImageView sura_header;
    RelativeLayout img_ads_ll;
    ImageView img_ads;
    TextView close_ads;

    /**
     * pageNo holds the page requested through the sura_id_page and ayah_id_page extras, with "0"
     * meaning no request; refreshPage runs Integer.parseInt on it for every page, so it must
     * always hold digits.
     */
    String pageNo = "0", suraIDP, ayahIDP;
    /**
     * Page number shown to the user, counted from 1; the pager index is the ordering's page total
     * minus this value, so page 1 is the last index.
     */
    int quranCurrentPage = 1;
    /**
     * Chooses the ordering: AYAH_NORMAL_ORDER pairs with TOTAL_QURAN_PAGES and any other value
     * with TOTAL_QURAN_PAGES_DOWNLOAD in every index calculation below.
     */
    int currentOrder = AYAH_NORMAL_ORDER;

    long playbackPosition = 0;

    JcPlayerView exo_player;
    /**
     * Set by continuousReading and read later by downloadChecker when the permission callback
     * fires, so they describe the most recent continuous-reading range.
     */
    int startPageNo = 0;
    int endPageNo = 0;

    public String getCurrentSuraID() {
        return currentSuraID;
    }

    public void setCurrentSuraID(String currentSuraID) {
        this.currentSuraID = currentSuraID;
    }


    /**
     * Lets refreshPage's first ayah-spinner callback pass without moving the pager; it is reset to
     * true on every refreshPage.
     */
    boolean firstTime = true;
    /**
     * The ordering spinner fires onItemSelected once when its adapter is set; this flag makes that
     * call, and the one caused by useFirstOrder, skip the rebuild.
     */
    boolean isFirstTimeOrder = true;

    public LinkedHashMap<String, String> getAyahsSelected() {
        return ayahsSelected;
    }

    public void setAyahsSelected(LinkedHashMap<String, String> ayahsSelected) {
        this.ayahsSelected = ayahsSelected;
    }

    /**
     * Keys have the form "sura#ayah"; the LinkedHashMap keeps insertion order, so the first key is
     * the first selected ayah used by callDetails and the menu.
     */
    private LinkedHashMap<String, String> ayahsSelected;
    /**
     * Created in onCreate before downloadAds; displayAds reschedules itself on it only while it is
     * non-null.
     */
    Handler adsHandler;

    /**
     * Kept public after onCreateOptionsMenu so the long-press menu can be reached from outside the
     * activity.
     */
    public Menu menu;

    /**
     * totalAdsDownload is the number of entries in the ad list and totalAdsDownloadCounter counts
     * finished image downloads; display starts only when the two are equal.
     */
    int totalAdsDownload = 0;
    int totalAdsDownloadCounter = 0;

    ImageView close_player;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The database must exist before initializeViewsAndData, which reads page numbers, sura
        // lists and header records from it.
        db = new DBHandler(this);
        // Listens for connectivity changes; the receiver is removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(br, intentFilter);

        initializeViewsAndData(savedInstanceState);

        // Runs after the views exist and any requested page has set quranCurrentPage, so the
        // header matches the page first shown.
        setPageHeaderFooter();

        adsHandler = new Handler();
        // Starts the ad cycle: either fetches the ad list or, when offline, shows ads already
        // cached in App.
        downloadAds();

        // The flag is cleared before the dialog is shown, so the help dialog appears on the first
        // launch only; it cannot be dismissed by touching outside or by back.
        if (App.getInstance().getPreferences().getBoolean("is_first_install", true)) {
            App.getInstance().getPreferences().edit().putBoolean("is_first_install", false).apply();
            CustomHelpDialog cdd = new CustomHelpDialog(MainActivity.this, MainActivity.this);
            cdd.setCanceledOnTouchOutside(false);
            cdd.setCancelable(false);
            cdd.show();
        }


        // After RATE_DELAY a one-time rating prompt appears; its flag is cleared first, so any
        // answer, or none, means it never shows again.
        Handler handlerRate = new Handler();
        handlerRate.postDelayed(new Runnable() {
            @Override
            public void run() {


                if (App.getInstance().getPreferences().getBoolean("is_first_rate", true)) {
                    App.getInstance().getPreferences().edit().putBoolean("is_first_rate", false).apply();

                    StringBuilder builder = new StringBuilder();
                    builder.append(getString(R.string.rate_msg1));
                    builder.append("\n\n");
                    builder.append(getString(R.string.rate_msg2));
                    // Any exception from building or showing the dialog is caught and ignored, so
                    // a failed prompt does not stop the activity.
                    try {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(builder.toString())
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(MainActivity.this, R.drawable.about))
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-host.example/download")));

                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-host.example/download")));
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.no), null)
                                .show();
                    } catch (Exception e) {

                    }
                }

            }
        }, RATE_DELAY);

    }


    /**
     * Asks for storage permission and, once granted, queues CheckDownloadWorker over the page
     * range saved by continuousReading; denial leaves nothing queued.
     */
    public void downloadChecker() {

        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {

                // Util.getAppFolder is called for the pages and ayat folders and the reciter's
                // page folder before the worker is queued; the returned values are not used here.
                Util.getAppFolder(MainActivity.this, "pages");
                Util.getAppFolder(MainActivity.this, "ayat");

                System.out.println("MMMMMMMMMM downloadChecker reciter_id = " + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", ""));
                // The reciter folder is named by the reciter_id preference, default empty, which
                // is the same value the playback paths use.
                Util.getAppFolder(MainActivity.this, "pages/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", ""));


                // startPageNo and endPageNo are read when the grant callback runs, not when
                // downloadChecker is called.
                Data inputData = new Data.Builder()
                        .putInt("startPageNo", startPageNo)
                        .putInt("endPageNo", endPageNo)
                        .build();
                final OneTimeWorkRequest checkRequest =
                        new OneTimeWorkRequest.Builder(CheckDownloadWorker.class)
                                .setInputData(inputData)
                                .build();

                // Unique work named DownloadTASK with REPLACE: a new check cancels any unfinished
                // earlier check before this one runs.
                WorkManager.getInstance(MainActivity.this)
                        .beginUniqueWork("DownloadTASK", ExistingWorkPolicy.REPLACE, checkRequest).enqueue();


            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }

            @Override
            public void onPermissionDenied() {


            }

            @Override
            public void onPermissionDeniedBySystem() {

            }
        });


    }


    /**
     * Shows one randomly chosen cached ad and, while App.adsImages is non-empty, schedules itself
     * again after ADS_DELAY; an empty map ends the cycle.
     */
    private void displayAds() {

        if (!App.getInstance().adsImages.isEmpty()) {
            // Keys are copied into an array so Random can pick one by index; with three ads,
            // nextInt(3) picks index 0, 1 or 2.
            String hashKeys[] = App.getInstance().adsImages.keySet().toArray(new String[App.getInstance().adsImages.size()]);
            Random rand = new Random();
            final String key = hashKeys[rand.nextInt(hashKeys.length)];

            try {
                // Each value is split on a separator: part 0 is the local image path and the
                // optional part 1 is the link; a missing file or any exception hides the overlay
                // instead.
                File file = new File(App.getInstance().adsImages.get(key).split("!MOH!")[0].trim());
                if (file.exists()) {
                    img_ads_ll.setVisibility(View.VISIBLE);
                    Glide.with(MainActivity.this).load(App.getInstance().adsImages.get(key).split("!MOH!")[0].trim()).into(img_ads);
                    img_ads_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (Util.isNetworkConnected()) {
                                // The link is opened only when the value has exactly two parts; an
                                // ad stored with an empty link splits into one part, so a tap just
                                // closes it.
                                if (App.getInstance().adsImages.get(key).split("!MOH!").length == 2) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.getInstance().adsImages.get(key).split("!MOH!")[1].trim()));
                                    startActivity(browserIntent);
                                }
                            } else
                                Toasty.error(MainActivity.this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();


                            // The overlay is hidden after every tap, whether or not a link was
                            // opened.
                            img_ads_ll.setVisibility(View.GONE);

                        }
                    });
                } else {
                    img_ads_ll.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                img_ads_ll.setVisibility(View.GONE);
            }


            // Rescheduling happens even when this round hid the overlay, so a missing file is
            // retried with another random pick next time.
            if (adsHandler != null) {
                adsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayAds();
                    }
                }, ADS_DELAY);
            }
        }


    }


    /**
     * Builds a playlist for every page between the pages of the two sura/ayah points and follows
     * playback page by page in the pager, switching to the first ordering because the page files
     * are numbered by it.
     */
    public void continuousReading(int fromSuraID, int toSuraID, int fromAyahID, int toAyahID) {
        List<JcAudio> playlist = new ArrayList<>();
        startPageNo = db.getSuraPageNo(fromSuraID, fromAyahID);
        endPageNo = db.getSuraPageNo(toSuraID, toAyahID);

        // The range is normalised so the loop counts up; lookups returning 50 and 48 become start
        // 48 and end 50, three pages.
        if (startPageNo > endPageNo) {
            int temp = endPageNo;
            endPageNo = startPageNo;
            startPageNo = temp;
        }


        // useFirstOrder runs before the pager moves because the page numbers from getSuraPageNo
        // are used with TOTAL_QURAN_PAGES.
        quranCurrentPage = startPageNo;
        useFirstOrder();
        viewPager.setCurrentItem(TOTAL_QURAN_PAGES - quranCurrentPage);
        setPageHeaderFooter();

        // A cached file in the reciter's page folder is preferred; otherwise the page is streamed
        // from the server, and when offline the page is left out with one error toast for each
        // missing page.
        for (int i = startPageNo; i <= endPageNo; i++) {
            File file = new File(Util.getAppFolder(App.getInstance().getApplicationContext(), "pages").getPath() + "/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", "") + "/" + i + ".mp3");
            if (file.exists()) {
                playlist.add(JcAudio.createFromFilePath("", file.getPath()));
            } else {
                if (Util.isNetworkConnected()) {

                    playlist.add(JcAudio.createFromURL("", "https://www.app-host.example/voices_pages/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", "") + "/" + i + ".mp3"));

                } else
                    Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
            }
        }

        // Queues the background check for the same range so missing pages can be fetched while
        // streaming.
        if (Util.isNetworkConnected()) downloadChecker();


        // With no cached files and no connection the playlist is empty and the player stays
        // hidden.
        if (!playlist.isEmpty()) {
            exo_player.initPlaylist(playlist, null);
            exo_player.setVisibility(View.VISIBLE);
            exo_player.requestFocus();
            exo_player.playAudio(playlist.get(0));
            exo_player.setJcPlayerManagerListener(new JcPlayerManagerListener() {
                @Override
                public void onPreparedAudio(@NotNull JcStatus jcStatus) {
                }

                @Override
                public void onCompletedAudio() {
                    // Each finished file advances the shown page by one, matching one playlist
                    // entry per page.
                    quranCurrentPage++;
                    useFirstOrder();
                    // useFirstOrder has just set currentOrder to AYAH_NORMAL_ORDER, so this always
                    // uses TOTAL_QURAN_PAGES.
                    viewPager.setCurrentItem((currentOrder == AYAH_NORMAL_ORDER ? TOTAL_QURAN_PAGES : TOTAL_QURAN_PAGES_DOWNLOAD) - quranCurrentPage);
                    setPageHeaderFooter();
                }

                @Override
                public void onPaused(@NotNull JcStatus jcStatus) {

                }

                @Override
                public void onContinueAudio(@NotNull JcStatus jcStatus) {

                }

                @Override
                public void onPlaying(@NotNull JcStatus jcStatus) {
                }

                @Override
                public void onTimeChanged(@NotNull JcStatus jcStatus) {
                }

                @Override
                public void onStopped(@NotNull JcStatus jcStatus) {
                }

                @Override
                public void onJcpError(@NotNull Throwable throwable) {
                }
            });
        }


    }


    /**
     * PLAY_ALL plays the current page's file; any other value plays every selected ayah in
     * selection order. Missing files are streamed and, in both modes, also queued for download.
     */
    public void playFiles(int fromVar) {
        List<JcAudio> playlist = new ArrayList<>();

        // In the first ordering the file is named by the page number itself; in the other ordering
        // db.getPageDownloadFromPageNo maps the shown page to its file name.
        if (fromVar == PLAY_ALL) {
            if (currentOrder == AYAH_NORMAL_ORDER) {
                File file = new File(Util.getAppFolder(App.getInstance().getApplicationContext(), "pages").getPath() + "/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", "") + "/" + quranCurrentPage + ".mp3");
                if (file.exists()) {
                    playlist.add(JcAudio.createFromFilePath("", file.getPath()));
                } else {
                    if (Util.isNetworkConnected()) {

                        playlist.add(JcAudio.createFromURL("", "https://www.app-host.example/voices_pages/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", "") + "/" + quranCurrentPage + ".mp3"));
                        downloadAudio(quranCurrentPage + "", 1);
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                }
            } else {
                File file = new File(Util.getAppFolder(App.getInstance().getApplicationContext(), "pages").getPath() + "/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", "") + "/" + db.getPageDownloadFromPageNo(quranCurrentPage) + ".mp3");
                if (file.exists()) {
                    playlist.add(JcAudio.createFromFilePath("", file.getPath()));

                } else {
                    if (Util.isNetworkConnected()) {

                        playlist.add(JcAudio.createFromURL("", "https://www.app-host.example/voices_pages/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", "") + "/" + db.getPageDownloadFromPageNo(quranCurrentPage) + ".mp3"));
                        downloadAudio(db.getPageDownloadFromPageNo(quranCurrentPage), 1);
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                }
            }
        } else {
            // Ayah mode reads the reciter id with DEFAULT_RECITER_AYAT as fallback, unlike page
            // mode, which falls back to an empty id.
            if (getAyahsSelected().size() != 0) {

                for (String key : getAyahsSelected().keySet()) {
                    String[] values = key.split("#");

                    // Sura and ayah are each zero-padded to three digits and joined, so key
                    // "2#255" becomes file 002255.mp3 and download name 002255.
                    File file = new File(Util.getAppFolder(App.getInstance().getApplicationContext(), "ayat").getPath() + "/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", DEFAULT_RECITER_AYAT) + "/" + String.format(Locale.ENGLISH, "%03d", Long.parseLong(values[0])) + String.format(Locale.ENGLISH, "%03d", Long.parseLong(values[1])) + ".mp3");
                    if (file.exists()) {
                        playlist.add(JcAudio.createFromFilePath("", file.getPath()));
                    } else {
                        if (Util.isNetworkConnected()) {

                            playlist.add(JcAudio.createFromURL("", "https://www.app-host.example/voices_ayat/" + App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id", DEFAULT_RECITER_AYAT) + "/" + String.format(Locale.ENGLISH, "%03d", Long.parseLong(values[0])) + String.format(Locale.ENGLISH, "%03d", Long.parseLong(values[1])) + ".mp3"));
                            downloadAudio(String.format(Locale.ENGLISH, "%03d", Long.parseLong(values[0])) + String.format(Locale.ENGLISH, "%03d", Long.parseLong(values[1])), 2);

                        } else {
                            Toasty.error(this, getString(R.string.no_conn2), Toast.LENGTH_SHORT, true).show();
                            // Offline, the loop stops at the first ayah without a cached file, so
                            // only the ayahs before it are played.
                            break;
                        }
                    }
                }
            }
        }

        // The player is replaced only when something was found; an empty playlist leaves the
        // current player state as it is.
        playerCounter = 0;
        if (playlist.size() != 0) {
            exo_player.initPlaylist(playlist, null);
            exo_player.setVisibility(View.VISIBLE);
            exo_player.requestFocus();
            exo_player.playAudio(playlist.get(0));
        }

    }


    /**
     * Receives counts posted on EventBus for the current selection; ThreadMode.MAIN delivers them
     * on the UI thread, where the TextViews are updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(TahleelAdadiBean data) {
        awzan_no_of_words.setText(data.getWordCount() + "");
        awzan_no_of_letters.setText(data.getLetterCount() + "");
        awzan_no_of_awzan_total.setText(data.getLetterValue() + "");

        // In the mode equal to CALCULATE_REFAI the total is shown as a multiple of 19 plus
        // remainder: a letter value of 100 gives rest 5 and mod 5, shown as (19*5)+5.
        if (App.getInstance().getPreferences().getInt("com.tm.hesab", 1) == CALCULATE_REFAI) {
            int rest = data.getLetterValue() / 19;
            int mod = data.getLetterValue() - (rest * 19);
            awzan_no_of_awzan_total_divided.setText("(" + 19 + "*" + rest + ")+" + mod);
            awzan_no_of_awzan_total_divided_txt.setText(getResources().getString(R.string.awzan_no_of_awzan_total_19));
        } else {
            // Other modes take their divider from the database; apart from mode 2, it must not be
            // zero, since integer division by zero throws.
            int mDivider = db.getHesabDivider(App.getInstance().getPreferences().getInt("com.tm.hesab", 1));
            // Mode 2 shows the value as (1*value) without dividing, though its divider still fills
            // the label below.
            if (App.getInstance().getPreferences().getInt("com.tm.hesab", 1) == 2) {
                awzan_no_of_awzan_total_divided.setText("(1*" + data.getLetterValue() + ")");

            } else {
                // With divider 7 and value 100, rest is 14 and mod is 2, shown as (7*14)+2.
                int rest = data.getLetterValue() / mDivider;
                int mod = data.getLetterValue() - (rest * mDivider);
                awzan_no_of_awzan_total_divided.setText("(" + String.valueOf(mDivider) + "*" + String.valueOf(rest) + ")+" + String.valueOf(mod));
            }
            awzan_no_of_awzan_total_divided_txt.setText(getResources().getString(R.string.awzan_no_of_awzan_total_x) + String.valueOf(mDivider));


        }


    }


    /**
     * Back closes one layer at a time: first the visible player, which is also killed, then the ad
     * overlay, then an open drawer, and only then the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (exo_player.getVisibility() == View.VISIBLE) {
            exo_player.setVisibility(View.GONE);
            if (exo_player != null)
                exo_player.kill();
        } else if (img_ads_ll.getVisibility() == View.VISIBLE) {
            img_ads_ll.setVisibility(View.GONE);
        } else {
            if (result != null && result.isDrawerOpen())
                result.closeDrawer();
            else
                super.onBackPressed();

        }

    }

    /**
     * Looks up the header record for quranCurrentPage in currentOrder and, when one exists, sets
     * the current sura, header image and footer text; an empty result leaves them unchanged.
     */
    public void setPageHeaderFooter() {

        String page_header_footer = db.getSuraNameIDByPage(quranCurrentPage, currentOrder);

        if (!TextUtils.isEmpty(page_header_footer)) {

            // Several records can be joined with "@@"; the first is cut off before splitting,
            // because splitting the joined string on "#" would make field 3 contain the "@@" join.
            if (page_header_footer.indexOf("@@") != -1) {
                setCurrentSuraID(page_header_footer.split("@@")[0].split("#")[3]);
            } else
                setCurrentSuraID(page_header_footer.split("#")[3]);


            // Fields 0 and 2 come from the first record in either case, since the join appears
            // only after field 3; field 0 names the header image in the folder for the current
            // ordering.
            String uri = "file:///android_asset/imgs/" + (currentOrder == AYAH_NORMAL_ORDER ? "normal_download" : "reverse_download") + "/" + (page_header_footer.split("#")[0]) + ".png";
            Glide.with(this).load(uri).into(sura_header);

            // The page number and field 2, shown after the juz label, are passed through
            // Util.replaceArabicNumbers before display.
            page_no.setText("- " + Util.replaceArabicNumbers(quranCurrentPage + "") + " -" + "\n" + getString(R.string.juzu) + ":" + Util.replaceArabicNumbers((page_header_footer.split("#")[2])));

        }
    }


    /**
     * Must run after setContentView and after db is created; it sets up views, reads a requested
     * page from the intent, builds the drawer only for normal launches, wires the spinners and
     * builds the pager.
     */
    public void initializeViewsAndData(Bundle savedInstanceState) {

        // Registration here is matched by unregister in onDestroy; onEventBusResult receives
        // events only while registered.
        EventBus.getDefault().register(MainActivity.this);


        main_ll = findViewById(R.id.main_ll);
        footer_ll = findViewById(R.id.footer_ll);

        toolbar = findViewById(R.id.toolbar);
        toolbar_txt = toolbar.findViewById(R.id.toolbar_txt);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        page_no = findViewById(R.id.page_no);
        sura_header = findViewById(R.id.sura_header);

        img_ads_ll = findViewById(R.id.img_ads_ll);
        img_ads = findViewById(R.id.img_ads);
        close_ads = findViewById(R.id.close_ads);
        close_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_ads_ll.setVisibility(View.GONE);
            }
        });

        suraIDP = getIntent().getStringExtra("sura_id_page");
        ayahIDP = getIntent().getStringExtra("ayah_id_page");

        // A page is looked up only when both sura_id_page and ayah_id_page are present; otherwise
        // pageNo stays "0".
        if (!TextUtils.isEmpty(suraIDP))
            if (!TextUtils.isEmpty(ayahIDP)) {
                pageNo = db.getPageNoFromSuraAyah(suraIDP, ayahIDP);
            }

        // A launch for a specific ayah shows an up arrow and a back label instead of the drawer,
        // so result stays null and later uses check it.
        if (!TextUtils.isEmpty(suraIDP) && !TextUtils.isEmpty(ayahIDP)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(false);
            toolbar_txt.setText(getString(R.string.back));
        } else {

            // Drawer identifiers are what handleMenuItemClick switches on; they run 1 to 13, then
            // 16 and 17.
            result = new DrawerBuilder()
                    .withActivity(MainActivity.this)
                    .withRootView(R.id.drawer_container)
                    .withToolbar(toolbar)
                    .withTranslucentStatusBar(false)
                    .withDisplayBelowStatusBar(true)
                    .withSelectedItem(-1)
                    .withActionBarDrawerToggleAnimated(true)
                    .withCloseOnClick(true)
                    .addDrawerItems(
                            new PrimaryDrawerItem().withName(getString(R.string.m_0)).withIcon(R.drawable.notes).withIdentifier(1),
                            new PrimaryDrawerItem().withName(getString(R.string.m_1)).withIcon(R.drawable.reciters).withIdentifier(2),
                            new PrimaryDrawerItem().withName(getString(R.string.m_2)).withIcon(R.drawable.videos).withIdentifier(3),
                            new PrimaryDrawerItem().withName(getString(R.string.m_3)).withIcon(R.drawable.news).withIdentifier(4),
                            new PrimaryDrawerItem().withName(getString(R.string.m_4)).withIcon(R.drawable.search).withIdentifier(5),
                            new PrimaryDrawerItem().withName(getString(R.string.m_5)).withIcon(R.drawable.library).withIdentifier(6),
                            new PrimaryDrawerItem().withName(getString(R.string.m_6)).withIcon(R.drawable.by_subject).withIdentifier(7),
                            new PrimaryDrawerItem().withName(getString(R.string.m_7)).withIcon(R.drawable.e3rab).withIdentifier(8),
                            new PrimaryDrawerItem().withName(getString(R.string.m_8)).withIcon(R.drawable.fat7).withIdentifier(9),
                            new PrimaryDrawerItem().withName(getString(R.string.m_9)).withIcon(R.drawable.majaz).withIdentifier(10),
                            new PrimaryDrawerItem().withName(getString(R.string.m_10)).withIcon(R.drawable.learn).withIdentifier(11),
                            new PrimaryDrawerItem().withName(getString(R.string.m_11)).withIcon(R.drawable.settings).withIdentifier(12),
                            new PrimaryDrawerItem().withName(getString(R.string.m_12)).withIcon(R.drawable.about).withIdentifier(13),
                            new PrimaryDrawerItem().withName(getString(R.string.m_15)).withIcon(R.drawable.share).withIdentifier(16),
                            new PrimaryDrawerItem().withName(getString(R.string.m_16)).withIcon(R.drawable.facebook_share).withIdentifier(17)
                    )
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            // Returning false lets the drawer carry on with its own click
                            // handling, so withCloseOnClick still closes it.
                            handleMenuItemClick(drawerItem);
                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();
        }

        awzan_no_of_words = findViewById(R.id.awzan_no_of_words);
        awzan_no_of_letters = findViewById(R.id.awzan_no_of_letters);
        awzan_no_of_awzan_total = findViewById(R.id.awzan_no_of_awzan_total);
        awzan_no_of_awzan_total_divided = findViewById(R.id.awzan_no_of_awzan_total_divided);
        awzan_no_of_awzan_total_divided_txt = findViewById(R.id.awzan_no_of_awzan_total_divided_txt);


        viewPager = findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());


        ImageView search_icon = toolbar.findViewById(R.id.search_icon);
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar search passes the current ordering, while the long-press search
                // always passes AYAH_NORMAL_ORDER.
                CustomSearchDialog cdd = new CustomSearchDialog(MainActivity.this, MainActivity.this, currentOrder, selectedText);
                cdd.setCanceledOnTouchOutside(false);
                cdd.show();

            }
        });


        ImageView continuous_reading_icon = toolbar.findViewById(R.id.continuous_reading_icon);
        continuous_reading_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continuous reading needs a default reciter; with no reciter name saved, the user
                // is offered the reciter screen instead of the range dialog.
                if (TextUtils.isEmpty(App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_name", ""))) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getResources().getString(R.string.no_default_reciter))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(MainActivity.this, RecitersActivity.class);
                                    startActivity(i);

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.no), null)
                            .show();
                } else {
                    CustomContinuousReadingDialog cdd = new CustomContinuousReadingDialog(MainActivity.this, MainActivity.this);
                    cdd.setCanceledOnTouchOutside(false);
                    cdd.show();
                }


            }
        });


        sura = findViewById(R.id.sura);
        ayah = findViewById(R.id.ayah);
        ordering = findViewById(R.id.ordering);

        List<String> orderings = Arrays.asList(getResources().getStringArray(R.array.ordering));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, orderings);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ordering.setAdapter(dataAdapter);
        ordering.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Position 0 selects AYAH_NORMAL_ORDER and any other position AYAH_DOWNLOAD_ORDER,
                // each followed by a full pager rebuild.
                if (!isFirstTimeOrder) {
                    if (position == 0)
                        currentOrder = AYAH_NORMAL_ORDER;
                    else currentOrder = AYAH_DOWNLOAD_ORDER;

                    refreshPage();

                }
                isFirstTimeOrder = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Builds the pager, already positioned on any requested page, before the header is set
        // below.
        refreshPage();

        // quranCurrentPage is set from the requested page only after refreshPage, then the header
        // is refreshed to match.
        if (!TextUtils.isEmpty(pageNo) && !pageNo.equals("0")) {
            quranCurrentPage = Integer.parseInt(pageNo);
            setPageHeaderFooter();
        }


        exo_player = findViewById(R.id.exo_player);


    }

    /**
     * Playback follows the 604-page order, so this leaves currentOrder at 1: from the second
     * ordering the pages are rebuilt in the first and the ordering spinner is set back to it; its
     * callback for that change then skips another rebuild.
     */
    private void useFirstOrder() {
        if (currentOrder != AYAH_NORMAL_ORDER) {
            currentOrder = AYAH_NORMAL_ORDER;
            refreshPage();
            isFirstTimeOrder = true;
            ordering.setSelection(0);
        }
    }

    /**
     * Rebuilds the whole pager for currentOrder, positions it, and reloads the sura spinner, whose
     * selection then reloads the ayah spinner.
     */
    private void refreshPage() {

        // Reset so the ayah spinner's first callback after this rebuild does not move the pager
        // away from the position set here.
        firstTime = true;

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Fragments are added from the last page down to page 1, so index 0 holds the last page
        // and index k holds page total − k; this reversal is why every index is computed as total
        // − page.
        for (int i = (currentOrder == AYAH_NORMAL_ORDER ? TOTAL_QURAN_PAGES : TOTAL_QURAN_PAGES_DOWNLOAD); i >= 1; i--) {
            QuranPageFragment pageFragment = new QuranPageFragment();
            Bundle args = new Bundle();

            args.putInt("pageNo", i);
            args.putInt("ordering", currentOrder);

            // Only the fragment for the requested page receives the sura and ayah ids from the
            // launching intent.
            if (i == Integer.parseInt(pageNo)) {
                args.putString("sura_id_page", suraIDP);
                args.putString("ayah_id_page", ayahIDP);
            }

            pageFragment.setArguments(args);
            adapter.addFrag(pageFragment, "");
        }

        viewPager.setAdapter(adapter);
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);

        // With total T, requested page 5 opens index T − 5; with no request the index is T, one
        // past the end, which ViewPager clamps to the last index, page 1.
        if (!TextUtils.isEmpty(pageNo) && !pageNo.equals("0"))
            viewPager.setCurrentItem((currentOrder == AYAH_NORMAL_ORDER ? TOTAL_QURAN_PAGES : TOTAL_QURAN_PAGES_DOWNLOAD) - Integer.parseInt(pageNo));
        else
            viewPager.setCurrentItem((currentOrder == AYAH_NORMAL_ORDER ? TOTAL_QURAN_PAGES : TOTAL_QURAN_PAGES_DOWNLOAD));

        // A listener is added on every rebuild; each one converts the selected index back to a
        // page number.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Counts for the old selection are cleared on every scroll callback; new values
                // arrive through onEventBusResult.
                awzan_no_of_words.setText("0");
                awzan_no_of_letters.setText("0");
                awzan_no_of_awzan_total.setText("0");
                awzan_no_of_awzan_total_divided.setText("0");
            }

            @Override
            public void onPageSelected(int i) {
                // Inverse of the index rule: with T pages, index 0 gives page T and index T − 1
                // gives page 1.
                quranCurrentPage = (currentOrder == AYAH_NORMAL_ORDER ? TOTAL_QURAN_PAGES : TOTAL_QURAN_PAGES_DOWNLOAD) - i;
                setPageHeaderFooter();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        // The sura list depends on the ordering, so it is reloaded on every rebuild.
        ArrayList<String> list = db.getAllSuras(currentOrder);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sura.setAdapter(dataAdapter2);
        sura.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                // Each sura choice builds a new ayah adapter, whose first selection fires the ayah
                // callback; after firstTime is cleared, choosing a sura therefore jumps to the
                // page of its first listed ayah.
                ArrayList<String> listAyahs = db.getAllAyahsForSura(arg0.getSelectedItem().toString());
                ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(MainActivity.this,
                        android.R.layout.simple_spinner_item, listAyahs);
                dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ayah.setAdapter(dataAdapter3);
                ayah.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        // The page from getSuraPageNo is a string in the current ordering and is
                        // parsed before the index is computed as total − page.
                        if (!firstTime) {
                            viewPager.setCurrentItem((currentOrder == AYAH_NORMAL_ORDER ? TOTAL_QURAN_PAGES : TOTAL_QURAN_PAGES_DOWNLOAD) - Integer.parseInt(db.getSuraPageNo(sura.getSelectedItem().toString(), ayah.getSelectedItem().toString(), currentOrder)));
                            setPageHeaderFooter();
                        }
                        firstTime = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the system UI is hidden again and intent extras are re-checked
        // each time the screen returns.
        Util.hideSystemUi(main_ll);
        handleIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentData(intent);
    }

    /**
     * Handles two intent cases: should_refresh restarts the activity, and an attached notification
     * opens its content screen.
     */
    private void handleIntentData(Intent intent) {
        if (intent != null) {

            // Restarts the screen by launching the activity's own intent and finishing this
            // instance, which rebuilds all views and the pager.
            if (intent.getBooleanExtra("should_refresh", false)) {
                startActivity(getIntent());
                finish();
            } else {


                MyNotification myNotification = (MyNotification) intent.getSerializableExtra("my_noti");
                if (myNotification != null) {

                    Intent i = null;

                    // Message type "news" opens content type 1 and "videos" opens content type 2;
                    // any other type, or none, opens nothing.
                    if ("news".equals(myNotification.getMsgType())) {

                        i = new Intent(this, ContentActivity.class);
                        i.putExtra("content_type", "1");


                    } else if ("videos".equals(myNotification.getMsgType())) {

                        i = new Intent(this, ContentActivity.class);
                        i.putExtra("content_type", "2");


                    }
                    if (i != null) {
                        startActivity(i);
                    }
                }


                // The notification extra is removed after handling, so the next onResume, which
                // re-reads the same intent, does not open the content screen again.
                intent.removeExtra("my_noti");
            }


        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(MainActivity.this);
        this.unregisterReceiver(br);
        // cancelAllWork cancels every WorkManager job of the app, including page and ayah
        // downloads queued from this screen.
        WorkManager.getInstance(MainActivity.this).cancelAllWork();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        if (outState != null && result != null) {
            // The drawer adds its own state to the bundle before the activity saves; skipped when
            // no drawer was built.
            outState = result.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }


    // ==========================================
    //              Menu
    // ==========================================

    public void handleMenuItemClick(IDrawerItem drawerItem) {

        // Each case either builds an Intent in i, started once at the end, or acts directly; items
        // needing the network show an error toast offline and leave i null, so nothing starts.
        if (drawerItem != null) {
            Intent i = null;

            switch ((int) drawerItem.getIdentifier()) {

                case 1:
                    i = new Intent(MainActivity.this, ListMozakeraActivity.class);
                    break;

                case 2:
                    i = new Intent(MainActivity.this, RecitersActivity.class);
                    break;


                case 3:
                    if (Util.isNetworkConnected()) {
                        i = new Intent(MainActivity.this, ContentActivity.class);
                        i.putExtra("content_type", "2");
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 4:
                    if (Util.isNetworkConnected()) {
                        i = new Intent(MainActivity.this, ContentActivity.class);
                        i.putExtra("content_type", "1");
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 5:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/mojam/";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 6:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/library/";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 7:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/quran_subject";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 8:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/irab/1/1";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 9:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/fath_alrahman";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));

                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 10:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/majaz/1/1";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 11:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/ta3alam";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                case 12:
                    i = new Intent(MainActivity.this, HesabatSettingsActivity.class);
                    break;


                case 13:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/about";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;


                case 15:
                    if (Util.isNetworkConnected()) {
                        String url = "https://www.app-host.example/contact-us.php";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;

                // Sharing starts only when some activity can handle the share intent.
                case 16:
                    Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                            .setType("text/plain")
                            .setText(this.getString(R.string.share_txt) + "\n" + "https://app-host.example/download")
                            .setHtmlText(this.getString(R.string.share_txt) + "\n" + "https://app-host.example/download")
                            .setChooserTitle(R.string.menu_share)
                            .setSubject(getString(R.string.app_name))
                            .getIntent();

                    if (shareIntent.resolveActivity(getPackageManager()) != null)
                        startActivity(shareIntent);
                    break;


                case 17:
                    if (Util.isNetworkConnected()) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://app-host.example/download");
                        sendIntent.setType("text/plain");
                        // The send intent is limited to one fixed app package and started
                        // directly, without the resolve check used by the share case.
                        sendIntent.setPackage("com.facebook.katana");
                        startActivity(sendIntent);

                    } else
                        Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                    break;


            }

            // A null i covers the offline cases, the two share cases, which start their own
            // intents, and any identifier not matched above.
            if (i != null) {
                startActivity(i);
            }


        }

    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleManager.onAttach first, so this activity's
        // resources come from the context it returns.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }


    // ==========================================
    //              Long Press
    // ==========================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.long_press_menu, menu);
        // Group 0 of the long-press menu starts hidden.
        menu.setGroupVisible(0, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.search:
                // The long-press search always uses AYAH_NORMAL_ORDER, whatever ordering the pager
                // shows.
                CustomSearchDialog csd = new CustomSearchDialog(this, MainActivity.this, AYAH_NORMAL_ORDER, selectedText);
                csd.setCanceledOnTouchOutside(false);
                csd.show();
                return true;

            case R.id.erab:
                callDetails(R.id.erab, selectedText);
                return true;

            case R.id.majaz:
                callDetails(R.id.majaz, selectedText);
                return true;


            case R.id.translate:

                callDetails(R.id.translate, selectedText);
                return true;


            case R.id.mojam:
                if (Util.isNetworkConnected()) {
                    // The word lookup takes only one word: any space in the selection, as in two
                    // words, shows a warning instead.
                    if (selectedText.split(" ").length > 1) {
                        // This changes the global Toasty configuration, so the colours also apply
                        // to later warning toasts.
                        Toasty.Config.getInstance()
                                .setWarningColor(ContextCompat.getColor(this, R.color.colorPrimary))
                                .setTextColor(ContextCompat.getColor(this, android.R.color.white))
                                .tintIcon(true)
                                .apply();
                        Toasty.warning(this, getString(R.string.no_more_than_one_word), Toast.LENGTH_SHORT, true).show();

                    } else {
                        if (getAyahsSelected().size() != 0) {
                            // The first selected ayah's "sura#ayah" key supplies the sura and ayah
                            // ids passed to the details screen.
                            String mKey = getAyahsSelected().keySet().iterator().next();
                            Intent i = new Intent(this, DetailsActivity.class);
                            i.putExtra("details_type", R.id.mojam);
                            i.putExtra("selected_txt", selectedText);
                            i.putExtra("sura_id_p", mKey.split("#")[0]);
                            i.putExtra("ayah_id_p", mKey.split("#")[1]);
                            startActivity(i);
                        }
                    }
                } else
                    Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                return true;


            case R.id.share:
                String resultStr = Util.getSelectedAyatInfo(MainActivity.this).toString().trim() + "\n\n" + this.getString(R.string.share_txt) + "\n" + "https://app-host.example/download";
                Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                        .setType("text/plain")
                        .setText(resultStr)
                        .setHtmlText(resultStr)
                        .setChooserTitle(R.string.menu_share)
                        .setSubject(getString(R.string.app_name))
                        .getIntent();

                if (shareIntent.resolveActivity(getPackageManager()) != null)
                    startActivity(shareIntent);

                return true;


            case R.id.copy_selected:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy_selected", selectedText);
                clipboard.setPrimaryClip(clip);

                return true;
            case R.id.copy_selected_with_info:
                ClipboardManager clipboard2 = (ClipboardManager) App.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip2 = ClipData.newPlainText("copy_selected", Util.getSelectedAyatInfo(MainActivity.this).toString().trim());
                clipboard2.setPrimaryClip(clip2);
                return true;
            case R.id.tahleel:

                CustomTahleelWordsCorpusDialog cdd2 = new CustomTahleelWordsCorpusDialog(MainActivity.this, MainActivity.this, selectedText);
                cdd2.setCanceledOnTouchOutside(false);
                cdd2.show();
                return true;
            case R.id.mozakera:
                CustomMozakeraDialog cdd3 = new CustomMozakeraDialog(MainActivity.this, MainActivity.this);
                cdd3.setCanceledOnTouchOutside(false);
                cdd3.show();
                return true;
            // PLAY_ALL plays the current page's audio; PLAY_RANGE plays the selected ayahs.
            case R.id.play_all:
                playFiles(PLAY_ALL);
                return true;
            case R.id.play_selected:
                playFiles(PLAY_RANGE);
                return true;
            // Needs the network and a selection; it opens with the first selected ayah's sura and
            // ayah ids.
            case R.id.tekrar_tashaboh:
                if (Util.isNetworkConnected()) {
                    if (getAyahsSelected().size() != 0) {
                        String mKey = getAyahsSelected().keySet().iterator().next();
                        Intent i = new Intent(this, TekrarWaTashabohActivity.class);
                        i.putExtra("sura_id_p", mKey.split("#")[0]);
                        i.putExtra("ayah_id_p", mKey.split("#")[1]);
                        startActivity(i);
                    }
                } else
                    Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Opens DetailsActivity for the given menu id with the selected text and the first selected
     * ayah; it does nothing without a selection and shows a toast when offline.
     */
    private void callDetails(int typ, String mSelectedTxt) {
        if (Util.isNetworkConnected()) {
            if (getAyahsSelected().size() != 0) {
                String mKey = getAyahsSelected().keySet().iterator().next();
                Intent i = new Intent(this, DetailsActivity.class);
                i.putExtra("details_type", typ);
                i.putExtra("selected_txt", mSelectedTxt);
                i.putExtra("sura_id_p", mKey.split("#")[0]);
                i.putExtra("ayah_id_p", mKey.split("#")[1]);
                startActivity(i);
            }
        } else
            Toasty.error(this, getString(R.string.no_conn), Toast.LENGTH_SHORT, true).show();
    }


    public void setData(int first, int last, String txt, String json) {

        selectedText = txt;

        // Records the selected text, then passes the JSON and the first and last positions to
        // Util.findSelectedAyahRanges, reading getAyahsSelected() afterwards to refresh map and
        // set.
        Util.findSelectedAyahRanges(MainActivity.this, json, first, last, 1);
        if (getAyahsSelected().size() != 0) {
            map = getAyahsSelected();
            set = map.keySet();
        }

    }

    int playerCounter = 0;


    /**
     * Fetches the ad list when online and downloads each image into the cache; offline, it
     * schedules displayAds after ADS_DELAY to show ads already in App.adsImages.
     */
    private void downloadAds() {

        if (Util.isNetworkConnected()) {

            AndroidNetworking.get("https://www.app-host.example/adv/android/ads.txt")
                    .setOkHttpClient(Util.enableTls12OnPreLollipop().build())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // The list is "#"-separated entries of "image,link" or just "image";
                            // "a,x#b" gives two entries, a with link x and b with an empty link.
                            String adsArr[] = response.split("#");
                            if (adsArr != null && adsArr.length != 0) {
                                // Set before any download finishes, so the completion counter
                                // compares against the full entry count.
                                totalAdsDownload = adsArr.length;

                                for (int p = 0; p < adsArr.length; p++) {

                                    // Any entry without exactly one comma uses only its first
                                    // part, with an empty link.
                                    if (adsArr[p].split(",").length == 2) {
                                        downloadImageToTemp(adsArr[p].split(",")[0], adsArr[p].split(",")[1]);
                                    } else {
                                        downloadImageToTemp(adsArr[p].split(",")[0], "");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                        }
                    });
        } else {
            // A local handler is used here, so this delayed start does not depend on adsHandler.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayAds();

                }
            }, ADS_DELAY);
        }
    }


    /**
     * Downloads one ad image under a random ten-character name in the cache directory and records
     * it in App.adsImages when it finishes.
     */
    private void downloadImageToTemp(String file, String link) {
        if (Util.isNetworkConnected()) {
            // Random names keep images from one list from overwriting each other in the cache.
            String fileName = Util.getAlphaNumericString(10);
            String filePath = FileUtils.getCacheDirectory(this).getPath() + "/" + fileName + ".png";

            AndroidNetworking.download("https://www.app-host.example/adv/android/" + file + ".png", FileUtils.getCacheDirectory(this).getPath(), fileName + ".png")
                    .setOkHttpClient(Util.enableTls12OnPreLollipop().build())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                            // The map value joins the file path and link with the separator that
                            // displayAds splits on.
                            App.getInstance().adsImages.put(fileName, filePath + "!MOH!" + link);
                            totalAdsDownloadCounter++;
                            // Display starts only after every listed image has finished; if any
                            // download fails, the counter stays short and no display is scheduled
                            // from here.
                            if (totalAdsDownload == totalAdsDownloadCounter) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayAds();

                                    }
                                }, ADS_DELAY);
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                        }
                    });


        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is forwarded to the most recent PermissionHelper, which belongs to
        // whichever of downloadChecker or downloadAudio ran last.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Queues one DownloadWorker for a page or ayah file after storage permission is granted;
     * offline it does nothing.
     */
    private void downloadAudio(final String fileName, int downloadType) {

        System.out.println("MMMMMMMMMM downloadAudio");

        if (Util.isNetworkConnected()) {

            permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            permissionHelper.request(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGranted() {

                    Util.getAppFolder(MainActivity.this, "pages");
                    Util.getAppFolder(MainActivity.this, "ayat");

                    System.out.println("MMMMMMMMMM fileName = " + fileName);
                    System.out.println("MMMMMMMMMM downloadType = " + downloadType);

                    // page_no carries the page file name for pages, called with type 1, or the
                    // six-digit sura-ayah name for ayat, called with type 2.
                    Data inputData = new Data.Builder()
                            .putString("page_no", fileName)
                            .putInt("downloadType", downloadType)
                            .build();
                    final OneTimeWorkRequest downloadRequest =
                            new OneTimeWorkRequest.Builder(DownloadWorker.class)
                                    .setInputData(inputData)
                                    .build();
                    // Ordinary, non-unique work: each call queues another download, even for a
                    // file already queued.
                    WorkManager.getInstance(MainActivity.this)
                            .enqueue(downloadRequest);


                }

                @Override
                public void onIndividualPermissionGranted(String[] grantedPermission) {

                }

                @Override
                public void onPermissionDenied() {


                }

                @Override
                public void onPermissionDeniedBySystem() {

                }
            });
        }
    }


}
