/*
 * Launches MainActivity, prints its class name, its page number and the sura text of each resumed
 * fragment, then draws the decor view into a bitmap and saves it as target/main-screen.png.
 */
package com.tm.almutadaber;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (README): launches the app as a user does, prints what MainActivity shows and
 * writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void tearDown() throws Exception {
        AppHost.shutdown();
    }

    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.launch();
        View decor = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println(((TextView) main.findViewById(R.id.page_no)).getText());
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments that have a view and are resumed are printed, so pages created but
            // not showing are skipped.
            if (f.getView() != null && f.isResumed()) {
                System.out.println(((TextView) f.getView().findViewById(R.id.sura_page_txt)).getText());
            }
        }
        // The bitmap takes the decor's laid-out size. NATIVE graphics mode lets draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws. PNG is lossless and ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
