/*
 * File helpers for an app folder on external storage and for the media store. They count and list
 * a directory's entries, derive a ".db" name from a path, and copy a file by channel transfer into
 * a directory that ensureDirExists creates on demand. deleteImageFromMediaStore removes an image's
 * media store rows and then rescans through scanMediaFile. All methods are static and share only
 * appDirName, which getAppDirPath reads.
 */
package com.ixlenia.constellation.education.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * Public and mutable, so changing it changes what getAppDirPath returns from then on.
     */
    public static String appDirName = "Norvale";

    public static String getAppDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + appDirName;
    }

    /**
     * Returns the count as a string, and returns "0" for a missing path, for a plain file
     * (listFiles gives null) or for an empty directory.
     */
    public static String countFiles(String dirPath) {
        String result = "0";

        File dir = new File(dirPath);
        if (dir == null || !dir.exists())
            return result;

        File[] files = dir.listFiles();
        if (files != null && files.length != 0)
            result = String.valueOf(files.length);

        return result;
    }

    /**
     * Returns null for a missing path or when listFiles gives null (such as for a plain file), and
     * an empty list for an empty directory, so callers must handle both.
     */
    public static List<String> listFilePaths(String dirPath) {
        File dir = new File(dirPath);
        if (dir == null || !dir.exists()) {
            return null;
        }

        List<String> filePathList = null;
        File[] filesList = dir.listFiles();
        if (filesList != null) {
            filePathList = new ArrayList<>();
            for (int i = 0; i < filesList.length; i++) {
                filePathList.add(filesList[i].getAbsolutePath());
            }
            Logger.info("dev", "filePathList= " + filePathList);
        }

        return filePathList;
    }

    public static String getDbFileName(String filePath) {
        // Keeps the text after the last separator and appends ".db": "/a/b/notes" gives "notes.db"
        // and "/a/b/x.txt" gives "x.txt.db". A path with no separator is kept whole, because
        // lastIndexOf returns -1 and the substring then starts at 0.
        String res = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length()) + ".db";
        Logger.info("dev", "rename result = " + res);
        return res;
    }

    /**
     * Returns true only after the transfer call completes. It returns false for a missing source,
     * for a null or uncreatable destination directory, or for any I/O failure.
     */
    public static boolean copyFile(String srcPath, String dstDirPath, String dstFileName) {
        boolean result = false;

        File srcFile = new File(srcPath);
        if (srcFile == null || !srcFile.exists())
            return result;

        if (dstDirPath == null || !ensureDirExists(dstDirPath))
            return result;

        File dstFile = new File(dstDirPath + File.separator + dstFileName);
        // An existing destination is deleted and recreated empty, so the copy replaces its
        // contents instead of writing over the old bytes.
        if (dstFile != null && dstFile.exists()) {
            dstFile.delete();
        }
        try {
            dstFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        // copy
        FileChannel inChannel = null, outChannel = null;
        try {
            inChannel = new FileInputStream(srcFile).getChannel();
            outChannel = new FileOutputStream(dstFile).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after a failed copy too, closing whichever channels were opened.
        try {
            if (inChannel != null) inChannel.close();
            if (outChannel != null) outChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes the media store rows whose DATA column equals the given path, then rescans that path
     * so the media index reflects the change.
     */
    public static void deleteImageFromMediaStore(Context context, String imagePath) {
        Uri tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Images.Media.DATA + "=?";
        context.getContentResolver().delete(tableUri, where, new String[]{imagePath});
        scanMediaFile(context, imagePath);
    }

    /* ask the media scanner to refresh the given file */
    public static void scanMediaFile(Context context, final String filePath) {
        // From KitKat on, only the single file is scanned, and the completion callback
        // rebroadcasts the scanned Uri. Older versions instead broadcast a mounted event for the
        // parent directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            String parentPath = new File(filePath).getParent();
            File parentDir = new File(parentPath);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(parentDir.getAbsoluteFile())));
        }
    }

    public static boolean ensureDirExists(String dirPath) {
        File f = new File(dirPath);
        // Returns true if the path already exists or mkdirs created it with all missing parents.
        // An existing plain file at that path also returns true.
        return f.exists() || f.mkdirs();
    }
}
