// Stand-in for the maker's kr4lib (not served by any reachable registry): JSON objects kept in the app's private files.
package com.kr4.kr4lib.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /** Returns the object stored in fileName, parsed as type, or null when there is none. */
    public static Object readJsonObjectFromDisk(String fileName, Context context, Type type) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            Log.e(TAG, "Unable to read " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    public static void writeJsonObjectToDisk(String fileName, Context context, Object object) {
        File file = new File(context.getFilesDir(), fileName);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            new Gson().toJson(object, writer);
        } catch (IOException e) {
            Log.e(TAG, "Unable to write " + fileName + ": " + e.getMessage());
        }
    }
}
