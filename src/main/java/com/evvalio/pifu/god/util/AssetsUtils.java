package com.evvalio.pifu.god.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files shipped in assets.
 */
public class AssetsUtils {

    /** The whole file as UTF-8 text; empty when it cannot be read. */
    public static String getText(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The buffer is sized by available(), which is taken here as the asset's full length.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            // One read may return fewer bytes than asked for, so keep reading until the buffer is
            // full.
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
