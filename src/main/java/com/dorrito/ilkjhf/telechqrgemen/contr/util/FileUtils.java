/*
 * Manages the app's video folder at the root of external storage, named by the app_name string and
 * created on first use. Each getInstance call makes a new helper over the given context.
 * createVideoFileWithName reserves a fresh, unused file, getListVideo lists the folder, and the
 * static helpers work on plain names and paths without touching the folder.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.util;

import android.content.Context;
import android.os.Environment;

import com.allvideosdownloader.playtube.videoder.videotube.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The app's video folder on external storage, named after the app.
 */
public class FileUtils {
    private Context context;

    private FileUtils(Context context) {
        this.context = context;
    }

    public static FileUtils getInstance(Context context) {
        return new FileUtils(context);
    }

    private File getVideoFolder() {
        // Checked on every call, so the folder is made again, with parents, if it was deleted
        // between calls.
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    /**
     * Creates a new, empty file named from the title; " (n)" is added rather than overwrite a file.
     */
    public File createVideoFileWithName(String title, String extension) throws IOException {
        // Characters not allowed in file names become underscores, so "a/b:c" turns into "a_b_c";
        // a null or blank title falls back to "video".
        String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        if (name.isEmpty()) name = "video";
        File folder = getVideoFolder();
        File file = new File(folder, name + extension);
        // createNewFile returns false when the name is taken, so if "clip.mp4" exists the loop
        // tries "clip (1).mp4", then "clip (2).mp4", until one is created.
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(folder, name + " (" + i + ")" + extension);
        }
        return file;
    }

    public File[] getListVideo() {
        File[] files = getVideoFolder().listFiles();
        // listFiles gives null when the folder can't be read; an empty array lets callers loop and
        // check length without a null test.
        return files == null ? new File[0] : files;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * The extension, without the dot ("" when there is none).
     */
    public static String getFileType(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.b.mp4" gives "mp4", and a name ending in a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static Date getFileLastModified(String path) {
        return new Date(new File(path).lastModified());
    }
}
