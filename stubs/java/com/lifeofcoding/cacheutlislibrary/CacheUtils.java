// Stand-in for the CacheUtils library (not served by any reachable registry): one JSON file a key
// in the app's cache folder, written and read through Gson.
package com.lifeofcoding.cacheutlislibrary;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

public class CacheUtils {
    private static File cacheDir;
    private static final Gson GSON = new Gson();

    public static void configureCache(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static void writeObjectFile(String key, Object object) {
        try (Writer writer = new FileWriter(new File(cacheDir, key))) {
            GSON.toJson(object, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readObjectFile(String key, Type type) {
        File file = new File(cacheDir, key);
        if (!file.exists()) return null;
        try (Reader reader = new FileReader(file)) {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }
}
