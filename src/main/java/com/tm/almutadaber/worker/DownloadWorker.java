/*
 * Background job that downloads one audio file, named by the page_no input, for the reciter id
 * saved in preferences. doWork picks the folder and URL path from downloadType, and downloadAudio
 * fetches the file into memory and then writes it. Nothing is fetched while offline, and every
 * failure is only logged, so the job always reports success.
 */
package com.tm.almutadaber.worker;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tm.almutadaber.application.App;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadWorker extends Worker {
    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context applicationContext = getApplicationContext();
        // page_no is read as a string and placed unchanged in the file name and URL; a missing
        // value becomes the text null.
        String page_no  = getInputData().getString("page_no");
        // Type 1 selects the pages folder and URL; 0, the default, and any other value select
        // ayat.
        int downloadType  = getInputData().getInt("downloadType", 0);

        if (Util.isNetworkConnected())
        {
            System.out.println("MMMMMMMMMM doWork internet ");

            if (downloadType == 1)
            {
                // Here the reciter id defaults to an empty string, so with none stored the URL has
                // an empty segment, e.g. voices_pages//5.mp3 for page 5.
                downloadAudio(applicationContext, new File(Util.getAppFolder(App.getInstance().getApplicationContext(),"pages/"+App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id","")).getPath() + "/"+page_no+".mp3"), App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id",""), page_no,1);
            }
            else
            {
                // This branch falls back to AppConst.DEFAULT_RECITER_AYAT instead when no reciter
                // id is stored.
                downloadAudio(applicationContext, new File(Util.getAppFolder(App.getInstance().getApplicationContext(),"ayat/"+App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id",AppConst.DEFAULT_RECITER_AYAT)).getPath() + "/"+page_no+".mp3"), App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id",AppConst.DEFAULT_RECITER_AYAT), page_no,2);
            }

        }

            Log.d("RefreshDataWorker", "refreshing data....");
        return Result.success();
    }

    private void downloadAudio(Context context, File file, String reciterId, String pageNo, int type)
    {
        // uri stays null only if parsing throws; the URL step then fails and is caught below.
        Uri uri = null;
        try
        {
            if (type == 1)
            {
                uri = Uri.parse("https://www.audio-host.example/voices_pages/"+reciterId+"/"+pageNo+".mp3");
            }
            else
            {
                uri = Uri.parse("https://www.audio-host.example/voices_ayat/"+reciterId+"/"+pageNo+".mp3");
            }
        }
        catch (Exception ee)
        {
            System.out.println("MMMMMMMMMM downloadAudio eee "+ee);
        }

        System.out.println("MMMMMMMMMM downloadAudio uri "+uri);
        try {

            URL url = new URL(uri.toString());
            URLConnection ucon = url.openConnection();
            // This is -1 when the server gives no length.
            int contentLength = ucon.getContentLength();

            DataInputStream is = new DataInputStream(ucon.getInputStream());

            // The whole body is held in memory at the size Content-Length reports, or read to its
            // end when there is none. The stream, and with it the connection, is closed either way.
            byte[] audioData;
            try {
                audioData = Util.readBody(is, contentLength);
            } finally {
                is.close();
            }

            // The file is created only after the full body is read, so a failed read creates no
            // new file; a write that fails part-way removes the file it began.
            DataOutputStream downloadAudioStream = new DataOutputStream(new FileOutputStream(file));
            try {
                downloadAudioStream.write(audioData);
                downloadAudioStream.flush();
            } catch (IOException e) {
                file.delete();
                // Rethrown so the outer catch logs it; the finally still closes the stream.
                throw e;
            } finally {
                downloadAudioStream.close();
            }


        } catch (Exception e) {
            // Connection, read and write errors end here with a log line and no retry.
            System.out.println("MMMMMMMMMM downloadAudio EXP "+e);
        }
    }
}
