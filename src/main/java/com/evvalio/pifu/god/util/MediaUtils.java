package com.evvalio.pifu.god.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaUtils {

    /** Has the system media store scan the file, so galleries see it. */
    public static void refreshSystemMedia(Context context, String path) {
        // With null mime types the scanner goes by the extension. No callback is given, so the
        // caller is not told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
