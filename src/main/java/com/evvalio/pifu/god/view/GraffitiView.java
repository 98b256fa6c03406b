/*
 * Keeps the drawing in an off-screen bitmap the size of the view; onSizeChanged creates it and
 * onDraw copies it to the screen. Each move event draws one line segment from the last touch
 * point, in the pen's colour and width or, in eraser mode, as a clearing stroke. isPaint records
 * whether anything has been drawn since reset, and getPaintBit hands out a copy of the layer.
 */
package com.evvalio.pifu.god.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws finger strokes in the chosen colour and width onto a see-through layer; the eraser
 * clears what it passes over.
 */
public class GraffitiView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastX;
    private float lastY;
    private int color = Color.WHITE;
    private float graffitiWidth = 10;
    private float eraserWidth = 30;
    private boolean eraser;
    private boolean isPaint;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws on a zero size, so the layer is made only for positive sizes; a
        // later resize replaces it, and earlier strokes are lost.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && canvas != null) {
            paint.setColor(color);
            paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
            // CLEAR makes the pixels under the stroke transparent, whatever the colour; the shared
            // paint must be set back to null for normal drawing.
            paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
            isPaint = true;
            invalidate();
        }
        // Returning true for every action, including down, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setGraffitiWidth(float graffitiWidth) {
        this.graffitiWidth = graffitiWidth;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    /** True once something has been drawn since the last reset. */
    public boolean isPaint() {
        return isPaint;
    }

    public void reset() {
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        isPaint = false;
        invalidate();
    }

    /** The drawing, as a bitmap of the view's size. */
    public Bitmap getPaintBit() {
        // Needs a laid-out view, because bitmap stays null until onSizeChanged gets a positive
        // size.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
