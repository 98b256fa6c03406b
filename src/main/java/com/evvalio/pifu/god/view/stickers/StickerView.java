/*
 * Keeps stickers in the order they were added and draws them in that order, so later ones lie on
 * top. A touch down picks the sticker under the finger, each move shifts its bounds by the
 * distance since the last event, and any other action drops it. createBitmap draws the view into a
 * transparent bitmap.
 */
package com.evvalio.pifu.god.view.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds stickers (drawables) over the picture; a sticker is dragged with a finger unless the view
 * is locked.
 */
public class StickerView extends View {
    private final List<Drawable> stickers = new ArrayList<>();
    private Drawable dragged;
    private float lastX;
    private float lastY;
    private boolean locked;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the sticker in the middle, at its own size or the view's half width at most. */
    public void addSticker(Drawable sticker) {
        // At least 1, so a drawable with no intrinsic size (-1) cannot give a negative or zero
        // divisor.
        int width = Math.max(1, sticker.getIntrinsicWidth());
        int height = Math.max(1, sticker.getIntrinsicHeight());
        // Wide stickers shrink to half the view's width and keep their shape, e.g. view 1080,
        // sticker 800x400 gives 540x270; before layout the width is 0, so the sticker gets size 0.
        float scale = Math.min(1f, getWidth() / 2f / width);
        width = (int) (width * scale);
        height = (int) (height * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        sticker.setBounds(left, top, left + width, top + height);
        stickers.add(sticker);
        invalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void removeAllStickers() {
        stickers.clear();
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The stickers drawn into a see-through bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Drawable sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // While locked, the view takes no touches, so they go to the views beneath it.
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The loop does not stop at the first hit, so among overlapping stickers the one
                // added last, drawn on top, is picked.
                for (Drawable sticker : stickers) {
                    if (sticker.getBounds().contains(x, y)) {
                        dragged = sticker;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    Rect bounds = dragged.copyBounds();
                    // lastX and lastY are set after every action, so the offset is the finger's
                    // travel since the previous event.
                    bounds.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
                    dragged.setBounds(bounds);
                    invalidate();
                }
                break;
            default:
                dragged = null;
        }
        lastX = event.getX();
        lastY = event.getY();
        // A down outside every sticker returns false, so this gesture goes to the views below
        // instead.
        return dragged != null;
    }
}
