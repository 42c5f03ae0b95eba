/*
 * Builds paths for media files. One is a DCIM subfolder named by appDirName; the others are
 * timestamped photo or video files under the app's private files directory.
 */
package com.ixlenia.constellation.education.tools.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileUtils {
    public static String appDirName = "Norvale";
    /**
     * Computed once at class load from appDirName's value then, so later changes to appDirName do
     * not update it.
     */
    public static String appDirPath = getDcimAppDirPath();

    public static String getDcimAppDirPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).
                getAbsolutePath() + File.separator + appDirName;
    }

    // mediaType 1 is a photo, 2 is a video; anything else yields null
    public static String createMediaFilePath(Context context, int mediaType) {
        String parentPath = context.getFilesDir().getAbsolutePath();
        // The timestamp is precise only to the second, so two calls of the same type within one
        // second return the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = null;
        if (mediaType == 1) {
            fileName = "IMG_" + timeStamp + ".jpg";
            return parentPath + File.separator + fileName;
        } else if (mediaType == 2) {
            fileName = "VID_" + timeStamp + ".mp4";
            return parentPath + File.separator + fileName;
        }
        return null;
    }
}
