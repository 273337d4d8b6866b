/*
 * Shows a splash screen for three seconds and then opens MainActivity. onCreate creates the
 * database helper and posts a delayed runnable on a Handler. When the runnable fires, it first
 * writes a default reciter list into the app preferences if none is stored yet. It then starts
 * MainActivity and finishes the splash. onDestroy cancels the runnable if it is still pending, and
 * attachBaseContext routes the context through LocaleManager.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tm.almutadaber.application.App;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.db.DBHandler;
import com.tm.almutadaber.util.LocaleManager;

public class SplashActivity extends MyActivity implements AppConst {
    /**
     * Delay in milliseconds before the runnable runs, so 3000 gives a three-second splash.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the
     * main looper and may start activities directly.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The default is written only when the key is missing or holds an empty string. Any
            // non-empty stored value is kept untouched.
            if (TextUtils
                    .isEmpty(App.getInstance().getPreferences().getString("com.tm.reciters",
                            ""))) {
                // The seeded value is a JSON-like string with unquoted keys. Its reciters array
                // holds twelve entries, each with reciter_id, reciter_full_name and
                // reciter_folder_name. apply() updates the in-memory preferences at once and saves
                // to disk in the background.
                App.getInstance().getPreferences().edit()
                        .putString("com.tm.reciters", "{ reciters: [ { reciter_id: " + "\"5\"" +
                                ", reciter_full_name: \"محمود خليل الحصري - المصحف المجود\", " +
                                "reciter_folder_name: \"PM03\" }, { reciter_id: \"6\", " +
                                "reciter_full_name: \"عبد الباسط عبد الصمد - المصحف المجود\", " +
                                "reciter_folder_name: \"PM04\" }, { reciter_id: \"10\", " +
                                "reciter_full_name: \" عبد الله بصفر - المصحف المجود\", " +
                                "reciter_folder_name: \"PM08\" }, { reciter_id: \"12\", " +
                                "reciter_full_name: \"محمد صديق المنشاوي - المصحف المعلم\", " +
                                "reciter_folder_name: \"PM10\" }, { reciter_id: \"13\", " +
                                "reciter_full_name: \" محمود خليل الحصري - المصحف المعلم\", " +
                                "reciter_folder_name: \"PM11\" }, { reciter_id: \"15\", " +
                                "reciter_full_name: \"أحمد بن علي العجمي - المصحف المرتل\", " +
                                "reciter_folder_name: \"P01\" }, { reciter_id: \"17\", " +
                                "reciter_full_name: \" توفيق سعيد الصائغ - المصحف المرتل\", " +
                                "reciter_folder_name: \"P03\" }, { reciter_id: \"18\", " +
                                "reciter_full_name: \" خالد القحطاني - المصحف المرتل\", " +
                                "reciter_folder_name: \"P04\" }, { reciter_id: \"19\", " +
                                "reciter_full_name: \" سعد بن سعيد الغامدي - المصحف المرتل\", " +
                                "reciter_folder_name: \"P05\" }, { reciter_id: \"20\", " +
                                "reciter_full_name: \" سعود إبراهيم الشريم - المصحف المرتل\", " +
                                "reciter_folder_name: \"P06\" }, { reciter_id: \"22\", " +
                                "reciter_full_name: \" شيخ أبو بكر الشاطري - المصحف المرتل\", " +
                                "reciter_folder_name: \"P08\" }, { reciter_id: \"23\", " +
                                "reciter_full_name: \" عبد الباسط عبد الصمد - المصحف المرتل\", " +
                                "reciter_folder_name: \"P09\" } ] }")
                        .apply();
            }
            // finish() after startActivity takes the splash off the back stack, so Back from
            // MainActivity does not return here.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create database
        DBHandler db = new DBHandler(this);

        // The delay is counted from onCreate, so a recreated splash waits the full three seconds
        // again.
        handler.postDelayed(runnable, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * A splash left before the delay (Back, or recreated on rotation) drops its pending start, so
     * MainActivity opens once, and only from a splash still on screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleManager.onAttach before attaching, so every
        // resource lookup in this activity uses the returned context.
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }
}
