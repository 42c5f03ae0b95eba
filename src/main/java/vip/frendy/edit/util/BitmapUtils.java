/*
 * Writes a Bitmap to a file path as JPEG, with the stream opened and closed by try-with-resources.
 */
package vip.frendy.edit.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Writes the bitmap as a JPEG at the given quality (0-100) to path. Returns false when the
     * file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The result of compress itself is returned, so false also comes back when encoding
            // fails without throwing.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            // A failure to open or close the file is printed and turned into false instead of
            // being thrown.
            e.printStackTrace();
            return false;
        }
    }
}
