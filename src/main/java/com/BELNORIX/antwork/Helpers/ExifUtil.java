/*
 * Turns a bitmap upright using the EXIF orientation tag of the image file at src.
 * getExifOrientation reads the tag by reflection on android.media.ExifInterface and falls back to
 * 1 (normal) when the reflection fails. rotateBitmap maps the values 2 to 8 to a mirror, a
 * rotation or both, and returns a transformed copy. When a copy is made, the input bitmap is
 * recycled.
 */
package com.BELNORIX.antwork.Helpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExifUtil {
    public static Bitmap rotateBitmap(String src, Bitmap bitmap) {
        try {
            int orientation = getExifOrientation(src);

            // 1 means already upright; values outside 2 to 8 also reach the default case and come
            // back unchanged.
            if (orientation == 1) {
                return bitmap;
            }

            Matrix matrix = new Matrix();
            switch (orientation) {
                case 2:
                    matrix.setScale(-1, 1);
                    break;
                case 3:
                    matrix.setRotate(180);
                    break;
                case 4:
                    matrix.setRotate(180);
                    // postScale is applied after the rotation, so case 4 turns the image 180
                    // degrees and then mirrors it horizontally.
                    matrix.postScale(-1, 1);
                    break;
                case 5:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case 6:
                    matrix.setRotate(90);
                    break;
                case 7:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case 8:
                    matrix.setRotate(-90);
                    break;
                default:
                    return bitmap;
            }

            try {
                // createBitmap sizes the result from the matrix, so the 90-degree cases swap width
                // and height; filtering is on to smooth the resampling.
                Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // After this the caller must use only the returned bitmap, because the one passed
                // in is no longer usable.
                bitmap.recycle();
                return oriented;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    private static int getExifOrientation(String src) throws IOException {
        // Stays 1 if any reflection step below throws.
        int orientation = 1;

        try {
            // ExifInterface is reached through reflection
            Class<?> exifClass;

            exifClass = Class.forName("android.media.ExifInterface");

            Constructor<?> exifConstructor = exifClass.getConstructor(String.class);
            Object exifInstance = exifConstructor.newInstance(src);
            Method getAttributeInt = exifClass.getMethod("getAttributeInt", String.class, int.class);

            Field tagOrientationField = exifClass.getField("TAG_ORIENTATION");
            // TAG_ORIENTATION is a static field, which is why get is called with null.
            String tagOrientation = (String) tagOrientationField.get(null);
            // The 1 passed here is the value used when the file has no orientation tag.
            orientation = (Integer) getAttributeInt.invoke(exifInstance, tagOrientation, 1);
        } catch (ClassNotFoundException | SecurityException | NoSuchMethodException | InstantiationException |
                IllegalArgumentException | InvocationTargetException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }

        return orientation;
    }
}
