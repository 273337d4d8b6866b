/*
 * Holds process-wide state: onCreate stores this instance in a static field, opens private shared
 * preferences, configures the cache library and loads one font from assets, so other code reaches
 * them through getInstance(). Before onCreate runs, getInstance() returns null.
 */
package com.tm.almutadaber.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;
import com.tm.almutadaber.constants.AppConst;

import java.util.Hashtable;

public class App extends Application implements AppConst {

    public Hashtable<String, String> adsImages = new Hashtable<String, String>();
    private SharedPreferences preferences;
    private Typeface meQuranFont;
    protected static App application;

    public void onCreate() {

        super.onCreate();

        // Set before the font load below, which reaches the assets through getInstance(); running
        // that load first would call it on null.
        application = this;

        preferences = getSharedPreferences(getApplicationContext().getPackageName() + "_shared_pref", Context.MODE_PRIVATE);

        CacheUtils.configureCache(this);
        meQuranFont = Typeface.createFromAsset(getInstance().getApplicationContext()
                .getAssets(), "fonts/me_quranR3HOQ.ttf");
    }

    public static App getInstance() {
        return application;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public Typeface getMeQuranFont() {
        return meQuranFont;
    }

}
