package com.tm.almutadaber.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.tm.almutadaber.application.App;
import com.tm.almutadaber.util.Util;

import java.io.File;

/**
 * IntentService runs onHandleIntent on a worker thread; each start queues the same nine system
 * downloads, and the intent content is ignored.
 */
public class DownloadService extends IntentService {

    private static final String DOWNLOAD_PATH = "com.spartons.androiddownloadmanager_DownloadSongService_Download_path";
    private static final String DESTINATION_PATH = "com.spartons.androiddownloadmanager_DownloadSongService_Destination_path";

    public DownloadService() {
        super("DownloadSongService");
    }

    /**
     * Returns an explicit intent with no extras, which is all this service needs because it never
     * reads the intent.
     */
    public static Intent getDownloadService(Context context) {
        return new Intent(context, DownloadService.class);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        startDownload();
    }

    private void startDownload() {
            // i runs 1 to 9 inclusive, so files 1.mp3 to 9.mp3 of folder 1 are queued.
            for (int i=1; i<10;i++)
            {
                // For i = 3 the target is the app folder path + "/1/3.mp3".
                File file = new File(Util.getAppFolder(App.getInstance().getApplicationContext(), "").getPath() + "/1/"+i+".mp3"); // Path where you want to download file.
                Uri uri = Uri.parse("https://www.audio-host.example/voices_pages/1/"+i+".mp3");
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);  // Tell on which network you want to download file.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE); // This will show notification on top when downloading the file.
                request.setTitle("Downloading a file");  // Title for notification.

                request.setDestinationUri(Uri.fromFile(file));  // Uri of the destination file.
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // DownloadManager does the transfer itself, so this loop returns without waiting
                // for any file.
                manager.enqueue(request);  // Enqueue a new download.
            }
    }
}
