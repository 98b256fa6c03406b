/*
 * Turns a drawable resource or a line of text into a drawable and hands it to
 * StickerView.addSticker, which centres it.
 */
package com.evvalio.pifu.god.view.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class StickerUtils {

    /** Adds the drawable resource as a sticker. */
    public static void addSticker(StickerView stickerView, int resId) {
        stickerView.addSticker(ContextCompat.getDrawable(stickerView.getContext(), resId).mutate());
    }

    /** Adds the text, in the colour and typeface given, as a sticker. */
    public static void addTextSticker(StickerView stickerView, String text, int color, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, stickerView.getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured text and height the font's top-to-bottom span, each rounded up
        // plus one pixel, so glyph edges are not cut.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 1,
                (int) Math.ceil(metrics.bottom - metrics.top) + 1, Bitmap.Config.ARGB_8888);
        // top is negative, so y = -top puts the baseline low enough for the tallest glyph; e.g. a
        // top of -28 draws the baseline at 28.
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        stickerView.addSticker(new BitmapDrawable(stickerView.getResources(), bitmap));
    }
}
