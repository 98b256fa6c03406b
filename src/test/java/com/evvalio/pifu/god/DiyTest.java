/*
 * Robolectric tests with native graphics that drive the editor screen for a picture (type 2) or a
 * video (type 1): stickers, text stickers, graffiti with eraser, switching between panels, and
 * saving. Pixel checks compare saved or rendered bitmaps against a flat blue test picture within a
 * per-channel tolerance, so sticker colour can be told from background. The tap helpers idle the
 * main looper for 500 ms after each click so posted work and panel slides have finished before
 * asserting. The video tests run the machine's ffprobe and ffmpeg to read back what was written,
 * so those commands must be on the path.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.pifu.god.activity.ShowEditActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.util.ThisUtils;
import com.evvalio.pifu.god.view.GraffitiView;
import com.evvalio.pifu.god.view.stickers.StickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTest {
    /**
     * Background colour of the test picture; every pixel not covered by a sticker should stay near
     * it.
     */
    private static final int BLUE = 0xFF2050C0;
    /**
     * Colour expected at the centre of the first sticker in saved pictures and video frames.
     */
    private static final int STICKER = 0xFFFFD23F;

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
        AdConfig.adDisable = true;
        // Each test starts the config server, switches ads off and grants storage permission
        // before it begins.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** A 90x160 blue picture in the app's cache. */
    static String bluePicture() throws IOException {
        // PNG at quality 100 is lossless, so every pixel stays exactly BLUE; every call rewrites
        // the same blue.png and returns the same path.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        File file = new File(App.getContext().getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The picture loads into the foreground layer asynchronously, so the helper waits until that
     * layer has a drawable before handing the screen back.
     */
    private static ShowEditActivity edit(String path, int type) {
        Intent intent = new Intent(App.getContext(), ShowEditActivity.class).putExtra("paramsPath", path).putExtra("type", type);
        ShowEditActivity activity = Robolectric.buildActivity(ShowEditActivity.class, intent).setup().get();
        ImageView layer = activity.findViewById(R.id.image_view_fg);
        Testing.waitFor(() -> layer.getDrawable() != null);
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for an item not laid out, so the position must
     * be on screen or the click throws.
     */
    private static void tapItem(ShowEditActivity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static void tap(ShowEditActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Lets posted work and the panels' slide animations finish. */
    private static void settle() {
        // Advances the main looper's clock by 500 ms, running everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Each of red, green and blue must differ by less than 24 and alpha is ignored; for example
     * 0xFF2050C0 against 0xFF2A50B0 differs by 10, 0 and 16, so it counts as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    /**
     * Sends down, move and up at the same y, 10 ms apart, so the view sees one straight horizontal
     * stroke from fromX to toX.
     */
    private static void drag(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Fails unless exactly one file in the folder ends with the suffix; listFiles gives null for a
     * missing folder, which the first assertion catches.
     */
    private static File onlyFile(String folder, String suffix) {
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(suffix));
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void aStickerOnAPictureIsSavedAsAJpgOfThePicturesSize() throws IOException {
        ShowEditActivity activity = edit(bluePicture(), 2);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        // The sticker layer must be as wide as the picture view for sticker positions to line up
        // with the picture.
        assertEquals(stickers.getWidth(), ((ImageView) activity.findViewById(R.id.image_view)).getWidth());
        tapItem(activity, R.id.recycler_sticker, 0);
        assertFalse(stickers.isNoneSticker());

        tap(activity, R.id.top_bar_right_text);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Bitmap saved;
        try (InputStream in = new FileInputStream(onlyFile(App.getContext().getImgPath(), ".jpg"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved picture keeps the source's 90x160 size, not the size of the on-screen view.
        assertEquals(90, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // The centre (45, 80) is covered by the sticker while the corner (3, 3) is still
        // background.
        assertTrue(near(STICKER, saved.getPixel(45, 80)));
        assertTrue(near(BLUE, saved.getPixel(3, 3)));
    }

    @Test
    public void textStickerTakesTheChosenStyleFontAndColour() throws IOException {
        ShowEditActivity activity = edit(bluePicture(), 2);
        tap(activity, R.id.qib_txt);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_edit_txt).getVisibility());
        TextView input = activity.findViewById(R.id.tv_txt_input);
        // Style item 1 makes the input text bold; the typeface is kept to check the font item
        // changes it.
        tapItem(activity, R.id.recycler_txt_style, 1);
        assertTrue(input.getTypeface().isBold());
        Typeface bold = input.getTypeface();
        tapItem(activity, R.id.recycler_txt_typeface, 1);
        assertFalse(bold.equals(input.getTypeface()));
        tapItem(activity, R.id.recycler_txt_color, 2);
        // Colour item 2 is the third entry of ThisUtils.getColors().
        assertEquals((int) ThisUtils.getColors().get(2), input.getCurrentTextColor());

        tap(activity, R.id.tv_txt_input);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with no text shows the prompt tip and keeps the dialog open; after text is
        // entered the same button closes it and adds a text sticker.
        dialog.findViewById(R.id.qtv_sure).performClick();
        assertEquals("请输入文本", ShowTest.tip());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("你好");
        dialog.findViewById(R.id.qtv_sure).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(((StickerView) activity.findViewById(R.id.sticker_view)).isNoneSticker());
    }

    @Test
    public void switchingEditorsAppliesOrDiscardsAndBackClosesThePanelFirst() throws IOException {
        ShowEditActivity activity = edit(bluePicture(), 2);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        ImageView layer = activity.findViewById(R.id.image_view_fg);
        tapItem(activity, R.id.recycler_sticker, 1);

        // 是: the sticker goes into the edit layer, and the graffiti panel opens.
        tap(activity, R.id.qib_graffiti);
        // Switching editors while a sticker is pending opens this question dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否应用当前修改？", ShowTest.tip());
        PickerTest.tapText(ask.getWindow().getDecorView(), "是");
        settle();
        assertTrue(stickers.isNoneSticker());
        Bitmap merged = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        // After "是" the sticker layer is empty and its content sits in the foreground bitmap,
        // whose centre now has the colour of sticker item 1.
        assertTrue(near(0xFFEE4266, merged.getPixel(merged.getWidth() / 2, merged.getHeight() / 2)));
        assertEquals(View.VISIBLE, graffiti.getVisibility());

        // The stroke runs from x 5 to 60 at y 20, so it passes through (30, 20), which is drawn
        // white.
        drag(graffiti, 5, 60, 20);
        assertTrue(graffiti.isPaint());
        Bitmap drawn = graffiti.getPaintBit();
        assertEquals(graffiti.getWidth(), drawn.getWidth());
        assertEquals(Color.WHITE, drawn.getPixel(30, 20));
        tap(activity, R.id.qtv_eraser);
        assertEquals("橡皮大小", ((TextView) activity.findViewById(R.id.tv_graffiti_size)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.sb_graffit_size)).setProgress(20);
        assertEquals(25f, graffiti.getEraserWidth(), 0f);
        drag(graffiti, 5, 60, 20);
        // Erasing over the same stroke leaves the pixel fully transparent (0).
        assertEquals(0, graffiti.getPaintBit().getPixel(30, 20));

        // 否: the drawing is dropped.
        tap(activity, R.id.qtv_eraser);
        drag(graffiti, 5, 60, 40);
        // With a panel open, back closes the panel instead of the screen.
        activity.onBackPressed();
        settle();
        assertFalse(activity.isFinishing());
        tap(activity, R.id.qib_txt);
        PickerTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "否");
        settle();
        // After "否" nothing counts as painted and the graffiti view is hidden.
        assertFalse(graffiti.isPaint());
        assertEquals(View.GONE, graffiti.getVisibility());

        // The first back closes the text panel; only the second closes the screen.
        activity.onBackPressed();
        settle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Runs a command of the machine's, giving what it prints. */
    private static byte[] output(String... command) throws Exception {
        // All standard output is read before waitFor so a full pipe cannot stall the process; a
        // non-zero exit fails the test, and standard error is not read.
        Process process = new ProcessBuilder(command).start();
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return out;
    }

    @Test
    public void aStickerOnAVideoIsDownloadedThenOverlaidByFfmpeg() throws Exception {
        Intent intent = new Intent(App.getContext(), ShowEditActivity.class)
                .putExtra("paramsPath", ShowTest.MEDIA + "v1.mp4").putExtra("type", 1);
        ShowEditActivity activity = Robolectric.buildActivity(ShowEditActivity.class, intent).setup().get();
        // No foreground-layer wait is used here, because the video screen is only settled before
        // acting.
        settle();
        // Before the video is prepared there is nothing to save.
        tap(activity, R.id.top_bar_right_text);
        assertFalse(activity.isFinishing());
        // A player that reports a 180x320 video, which sets the size the editor saves at.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 180;
            }

            @Override
            public int getVideoHeight() {
                return 320;
            }
        };
        MediaPlayer.OnPreparedListener prepared = shadowOf((VideoView) activity.findViewById(R.id.video_view)).getOnPreparedListener();
        prepared.onPrepared(player);
        settle();
        tapItem(activity, R.id.recycler_sticker, 0);
        // The applied sticker stays when the video prepares again, as on a return to the app.
        tap(activity, R.id.qib_graffiti);
        PickerTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        settle();
        // A second prepare, as after returning to the app, must not drop the applied sticker.
        prepared.onPrepared(player);
        tap(activity, R.id.top_bar_right_text);
        // Saving runs asynchronously and the screen finishes when it is done.
        Testing.waitFor(activity::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // The source video is first downloaded into the download folder, then one overlaid .mp4 is
        // written to the video folder.
        assertTrue(new File(App.getContext().getDownloadPath(), "v1.mp4").exists());
        File video = onlyFile(App.getContext().getVideoPath(), ".mp4");
        // ffprobe prints the stream's width and height as "180,320".
        assertEquals("180,320", new String(output("ffprobe", "-v", "error", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", video.getPath())).trim());
        // Decodes the first frame to stdout as raw RGB, 3 bytes per pixel in row order.
        byte[] frame = output("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // Row 160, column 90 of a 180-wide frame is pixel 160*180+90 = 28890, at byte 86670.
        int center = (160 * 180 + 90) * 3;
        // Masking with 0xFF turns Java's signed bytes back into 0 to 255.
        int pixel = Color.rgb(frame[center] & 0xFF, frame[center + 1] & 0xFF, frame[center + 2] & 0xFF);
        assertTrue(Integer.toHexString(pixel), near(STICKER, pixel));
        // No overlay PNG is left in the cache folder after a save.
        assertEquals(0, new File(App.getContext().getCachePath()).listFiles((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void aFailedOverlaySaysWhyAndLeavesNoFiles() throws Exception {
        ShowEditActivity activity = edit(bluePicture(), 2);
        // Same path as the edited picture, since bluePicture always writes blue.png.
        String overlay = bluePicture();
        // The video path does not exist, so the overlay fails; the tip must start with the error
        // prefix, the overlay file is deleted and nothing lands in the video folder.
        activity.saveVideo(new File(App.getContext().getCacheDir(), "none.mp4").getPath(), overlay);
        // String.valueOf keeps a missing tip from throwing while the test waits.
        Testing.waitFor(() -> String.valueOf(ShowTest.tip()).startsWith("出错了："));
        assertFalse(new File(overlay).exists());
        assertEquals(0, new File(App.getContext().getVideoPath()).listFiles().length);
    }

    @Test
    public void aStickerMovesWithAFingerUnlessLocked() throws IOException {
        ShowEditActivity activity = edit(bluePicture(), 2);
        tapItem(activity, R.id.recycler_sticker, 2);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        int x = stickers.getWidth() / 2;
        int y = stickers.getHeight() / 2;
        // Drags 20 pixels right from the centre of the sticker layer.
        drag(stickers, x, x + 20, y);
        Bitmap moved = stickers.createBitmap();
        // Left of the old centre is now transparent while right of it has the sticker's colour,
        // showing the sticker moved right.
        assertEquals(0, Color.alpha(moved.getPixel(x - 30, y)));
        assertTrue(near(0xFF3BCEAC, moved.getPixel(x + 30, y)));

        // Once locked, a further 40-pixel drag leaves the sticker where it was, so x - 10 still
        // has its colour.
        stickers.setLocked(true);
        drag(stickers, x + 20, x + 60, y);
        assertTrue(near(0xFF3BCEAC, stickers.createBitmap().getPixel(x - 10, y)));
    }
}
