package com.tm.almutadaber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * Plays the device for the tests and the start example: starts the backend stand-in, creates the
 * WorkManager provider as a device does at process start, launches activities from intents and
 * lets time pass on the main looper.
 */
public class AppHost {

    public static void boot() throws Exception {
        BackendServer.start();
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.tm.almutadaber.workmanager-init").close();
    }

    /** WorkManager keeps its instance in statics, which outlive each test's application. */
    public static void shutdown() throws Exception {
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the launcher activity, waits out the splash and returns the MainActivity it opened. */
    public static MainActivity launch() throws Exception {
        boot();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tm.almutadaber");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        idle(3000);
        return (MainActivity) follow(splash.get());
    }

    /** Creates and resumes the activity that the given one started last. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(next);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, then waits for background work to post back. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
