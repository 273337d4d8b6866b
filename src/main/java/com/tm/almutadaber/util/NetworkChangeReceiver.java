/*
 * Reacts to connectivity broadcasts by restarting or stopping the background audio check. When a
 * connection is reported, it makes sure the audio folders exist and then enqueues a fresh check
 * job under one unique name; when none is reported, that job is cancelled.
 */
package com.tm.almutadaber.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.tm.almutadaber.application.App;
import com.tm.almutadaber.worker.CheckDownloadWorker;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        System.out.println("ffffffffffffffffff CONN");
        int status = NetworkUtil.getConnectivityStatus(context);
        if (status != NetworkUtil.TYPE_NOT_CONNECTED){
            try
            {
                // Make sure the audio folders exist before downloading
                Util.getAppFolder(context, "pages");
                Util.getAppFolder(context, "ayat");
                // The reciter id defaults to an empty string, which gives the folder name
                // "pages/".
                Util.getAppFolder(context, "pages/"+ App.getInstance().getPreferences().getString("com.tm.almutadaber.reciter_id",""));
                WorkManager.getInstance(context).cancelUniqueWork("DownloadTASK");
                OneTimeWorkRequest checkRequest = new OneTimeWorkRequest.Builder(CheckDownloadWorker.class).build();
                // REPLACE drops any pending job under this name; the request carries no input
                // data, so the worker reads both page bounds as 0.
                WorkManager.getInstance(context).beginUniqueWork("DownloadTASK", ExistingWorkPolicy.REPLACE, checkRequest).enqueue();
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            WorkManager.getInstance(context).cancelUniqueWork("DownloadTASK");
        }
    }
}
