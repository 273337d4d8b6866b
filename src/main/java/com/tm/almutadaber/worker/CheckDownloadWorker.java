/*
 * Background job that fills in missing page audio for each reciter folder under pages. For each
 * subfolder it walks the page range given in the job's input, and it fetches each absent page file
 * over HTTP while the network is up, pausing between requests. downloadAudio writes the file only
 * after the body is read, so a page that fails stays missing and is retried by the next run. The
 * job reports success whatever happened.
 */
package com.tm.almutadaber.worker;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tm.almutadaber.application.App;
import com.tm.almutadaber.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class CheckDownloadWorker extends Worker {

    /**
     * Set at the start of each doWork run and passed to downloadAudio.
     */
    Context context;
    public CheckDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        context = getApplicationContext();
        // A missing bound reads as 0, and a 0 on either side skips all checking.
        int startPageNo = getInputData().getInt("startPageNo", 0);
        int endPageNo = getInputData().getInt("endPageNo", 0);
        System.out.println("MMMMMMMMMM doWork startPageNo = "+startPageNo);
        System.out.println("MMMMMMMMMM doWork endPageNo = "+endPageNo);

        File appFolder = Util.getAppFolder(App.getInstance().getApplicationContext(), "pages");
        // Each entry is taken as a reciter id naming a subfolder; a null result skips all work.
        File[] files = appFolder.listFiles();

        System.out.println("MMMMMMMMMM doWork files = "+files);

        if (files != null) {
            try
            {
                File pageFile;
                for (int i=0;i<files.length; i++ ) {
                    if (startPageNo != 0 && endPageNo != 0)
                    {
                        System.out.println("MMMMMMMMMM doWork inside loop");

                        for (int pageNo=startPageNo; pageNo<=endPageNo; pageNo++)
                        {
                            // For example, folder 7 and page 12 give <app folder>/pages/7/12.mp3.
                            pageFile = new File(Util.getAppFolder(App.getInstance().getApplicationContext(), "pages").getPath() + "/" + files[i].getName() + "/" + pageNo + ".mp3");
                            System.out.println("MMMMMMMMMM doWork ff = "+pageFile);
                            System.out.println("MMMMMMMMMM doWork ff = "+pageFile.exists());

                            if (!pageFile.exists())
                            {
                                if (Util.isNetworkConnected())
                                {
                                    downloadAudio(context,pageFile,files[i].getName(),pageNo, 1);
                                    try {
                                        // Spaces consecutive requests by 1.5 seconds.
                                        Thread.sleep(1500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    // Leaves only this folder's page loop; the next folder starts
                                    // over and stops at its first missing page if still offline.
                                    break;
                                }
                            }

                        }

                    }
                }
            }
            catch (Exception ee)
            {
                // Any failure ends the scan for all remaining folders, but the job still succeeds.
                System.out.println("MMMMMMMMMM doWork e = "+ee);
            }

        }

        Log.d("RefreshDataWorker", "refreshing data....");
        return Result.success();
    }

    /**
     * type 1 reads from the voices_pages path and any other value reads from the voices_ayat path;
     * the caller passes the folder name as the reciter id.
     */
    private void downloadAudio(Context context, File file, String reciterId, int pageNo, int type)
    {
        Uri uri = null;
        if (type == 1)
        {
            uri = Uri.parse("https://www.audio-host.example/voices_pages/"+reciterId+"/"+pageNo+".mp3");
        }
        else
        {
            uri = Uri.parse("https://www.audio-host.example/voices_ayat/"+reciterId+"/"+pageNo+".mp3");
        }
        System.out.println("MMMMMMMMMM doWork uri = "+uri);
        DataOutputStream downloadAudioStream = null;
        try {

            URL url = new URL(uri.toString());
            URLConnection ucon = url.openConnection();
            // This is -1 when the server sends no length; it is handed on to readBody.
            int contentLength = ucon.getContentLength();
            DataInputStream is = new DataInputStream(ucon.getInputStream());
            byte[] audioData = null;
            try {

                audioData = Util.readBody(is, contentLength);

            } catch (Exception e) {
                // A failed read saves no file, so the page stays missing and the next check
                // fetches it again.
                return;
            } finally {
                is.close();
            }
            // Opening the file creates it or truncates an existing one.
            downloadAudioStream = new DataOutputStream(new FileOutputStream(file));
            downloadAudioStream.write(audioData);
            return;
        } catch (Exception e) {
            // A page whose write failed part-way is removed, so the next check fetches it again.
            if (downloadAudioStream != null) {
                file.delete();
            }
        }finally {
            System.out.println("ffffffffffffffffff finally");
            // Flush and close run on every path, including after the file was deleted.
            if (downloadAudioStream != null) {
                try {
                    downloadAudioStream.flush();
                    downloadAudioStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
