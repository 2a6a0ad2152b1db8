/*
 * Bitmap helpers that decode a drawable from app resources and write a bitmap to a file whose
 * format is chosen from its extension, plus two colour constants.
 */
package app.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.session.init.AppComponentHolder;

public class ImageUtils {
    /**
     * Colour of the ring drawn around generated statistics markers.
     */
    public static final int backgroundColor = Color.WHITE;

    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(AppComponentHolder.resources(), resId);
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        Bitmap.CompressFormat compressFormat;
        String tempUriString = file.toString();
        // 46 is '.'
        int extensionIndex = tempUriString.lastIndexOf(46);
        if (extensionIndex == -1) {
            Log.e("android-crop", "Error saving bitmap to " + file + ", no extension");
            return;
        }
        String extension = tempUriString.substring(extensionIndex + 1);
        // Matching ignores case, so photo.JPG saves as JPEG and photo.Png as PNG; any other
        // extension, such as webp, is logged and nothing is written.
        if (extension.equalsIgnoreCase("png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else {
            Log.e("android-crop", "Error saving bitmap to " + file + ", unsupported extension.");
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the maximum, and PNG ignores it because it is a lossless format.
            bitmap.compress(compressFormat, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static final int LIGHT_GRAY_COLOR = Color.parseColor("#F6F6F6");
}
