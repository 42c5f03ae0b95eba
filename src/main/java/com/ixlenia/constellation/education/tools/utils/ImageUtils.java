package com.ixlenia.constellation.education.tools.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;


import java.io.IOException;

public class ImageUtils {
    private static String TAG = ImageUtils.class.getSimpleName();

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees of rotation for upright display.
     * Mirrored orientations, a missing tag or an unreadable file all give 0.
     */
    public static int getExifRotation(String filePath) {
        int orientation;
        int ret = 0;
        try {
            orientation = new ExifInterface(filePath).
                    getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ret = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ret = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ret = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Decodes the file scaled toward the screen size, then rotates it upright. When the rotation
     * is 0, the decoded bitmap is returned unchanged.
     */
    public static Bitmap decodeRotatedBitmap(Context context, String filePath) {
        int rotation = getExifRotation(filePath);

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // With isMinRatio true the smaller ratio is used, so the image is subsampled less and
        // stays larger.
        Bitmap origin = decodeSampledBitmap(filePath, metrics.widthPixels, metrics.heightPixels, true);

        Bitmap rotated = origin;
        if (rotation != 0 && origin != null) {
            try {
                // The unrotated source is recycled only after the rotated copy exists. On
                // OutOfMemoryError the unrotated bitmap is returned instead.
                rotated = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
                if (!origin.isRecycled())
                    origin.recycle();
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }
        return rotated;
    }

    /**
     * Compress the specified image file to small size for saving memory.
     *
     * @param filePath    full path file name of target image
     * @param reqWidth    desired width after compression
     * @param reqHeight   desired height after compression
     * @param isMinRatio  whether the smaller of the two size ratios is used
     * @return compressed Bitmap instance or null if failed
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight,
                                             boolean isMinRatio) {
        // decode image dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // decode image content with sub-sampling sample size
        options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options, isMinRatio);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Calculate sample size of image subsampling, its value relate to the ratio of
     * original width to desired width AND original height to desired height. If
     * {@code isMinRatio} is true, the smaller ratio value will be used, otherwise, the larger
     * will be used.
     *
     * @param reqWidth    desired width
     * @param reqHeight   desired height
     * @param options     image dimension information
     * @param isMinRatio  whether the smaller of the two size ratios is used
     * @return sample size by which original image will be divided
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight,
                                            BitmapFactory.Options options, boolean isMinRatio) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int sampleSize = 1;

        // Example: a 4000x3000 image against 1080x1920 gives round(3.70)=4 and round(1.56)=2, so
        // min picks 2 and max picks 4. If bounds decoding failed, both sizes are -1 and the result
        // stays 1. The smaller ratio can round to 0, which the decoder treats as 1.
        if (width > reqWidth || height > reqHeight) {
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            if (isMinRatio) {
                sampleSize = Math.min(widthRatio, heightRatio);
            } else {
                sampleSize = Math.max(widthRatio, heightRatio);
            }
        }

        Log.i(TAG, "** Bitmap inSampleSize = " + sampleSize + ", with isMinRatio = " + isMinRatio);
        return sampleSize;
    }

    // get the file path stored for a content Uri, or an empty string if none
    public static String getPathFromUri(Context context, Uri photoUri) {
        String filePath = "";
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().
                query(photoUri, filePathColumns, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
            // An empty cursor, or an index of -1 (the provider has no DATA column), keeps the
            // empty default.
            if (cursor.moveToFirst() && columnIndex != -1)
                filePath = cursor.getString(columnIndex);
            cursor.close();
        }
        return filePath;
    }
}
