package com.evvalio.pifu.god.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evvalio.pifu.god.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** A new bitmap: background with foreground drawn over it, stretched to background's size. */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        // Copying leaves the input untouched and gives a mutable bitmap that a Canvas can draw on.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A null source rect takes the whole foreground. For example, a 540x960 drawing over a
        // 1080x1920 picture is scaled by 2.
        canvas.drawBitmap(foreground, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Saves a PNG (transparency kept) in dir and gives its path. */
    public static String saveBitmapPNG(Context context, Bitmap bitmap, String dir) {
        return save(bitmap, Bitmap.CompressFormat.PNG, dir + "/" + FileUtils.getRandomFileName() + ".png");
    }

    /** Saves a JPG among the app's pictures, has the media store scan it, and gives its path. */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        String path = save(bitmap, Bitmap.CompressFormat.JPEG, App.getContext().getImgPath() + "/" + FileUtils.getRandomFileName() + ".jpg");
        MediaUtils.refreshSystemMedia(context, path);
        return path;
    }

    private static String save(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless and ignores the quality of 100.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }
}
