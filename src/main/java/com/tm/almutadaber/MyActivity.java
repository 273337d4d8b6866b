/*
 * Base for the app's screens. On create it reads the language preference and applies either Arabic
 * with right-to-left layout or English with left-to-right layout, then writes the normalized value
 * back. The toolbar's home item acts like the back button.
 */
package com.tm.almutadaber;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tm.almutadaber.application.App;
import com.tm.almutadaber.constants.AppConst;
import com.tm.almutadaber.util.LocaleManager;

public abstract class MyActivity extends AppCompatActivity implements AppConst {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing preference counts as "arabic", so Arabic and right-to-left are the defaults.
        String lang = App.getInstance().getPreferences().getString("com.tm.almutadaber.app_lang", "arabic");
        if (lang.equals("arabic")) {
            LocaleManager.setLocale(this, "ar");

            // Writing the value back stores the default the first time the app runs.
            App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.app_lang", "arabic").apply();

            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            LocaleManager.setLocale(this, "en");
            // Any stored value other than "arabic" is treated as English and rewritten as
            // "english".
            App.getInstance().getPreferences().edit().putString("com.tm.almutadaber.app_lang", "english").apply();
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_LTR);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On API 21 and above, finishAfterTransition runs first, and onBackPressed is
                // still called afterwards on every version.
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                }
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
