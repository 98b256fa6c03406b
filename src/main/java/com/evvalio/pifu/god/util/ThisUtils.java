package com.evvalio.pifu.god.util;

import android.content.Context;
import android.graphics.Color;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.view.AnyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThisUtils {

    /** Makes path the picture or video shown on an incoming call (read by CallShowActivity). */
    public static void setShow(Context context, String path, AnyCallback callback) {
        // The callback runs at once. apply() has already made the path readable in memory.
        new SharedPreferencesUtils(context, "myShow").putValue("showPath", path);
        callback.onBack();
    }

    /** The colours offered for text and graffiti; white first. */
    public static List<Integer> getColors() {
        // A new list is built on each call, so callers may change it.
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.BLACK, 0xFFE84545, 0xFFF2A33A, 0xFFFFD23F,
                0xFF3CC47C, 0xFF65AAEE, 0xFF8E6CEF));
    }

    /** The sticker pictures, as drawable ids. */
    public static List<Integer> getStickers() {
        return new ArrayList<>(Arrays.asList(R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4));
    }
}
