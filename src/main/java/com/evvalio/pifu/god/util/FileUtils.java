/*
 * File helpers that share no state: making a folder, sharing a file through a FileProvider content
 * URI, naming new files by time with a random tail, and deleting a file.
 */
package com.evvalio.pifu.god.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    /** Makes the folder if it is missing; true when it is there. */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Opens the system share sheet for the file. */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, "com.daren.mc.scree.fileprovider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // When the extension maps to no MIME type, the wildcard lets any app offer to take the
        // share.
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** A time stamp with a random tail, e.g. "20240102_030405_1234". */
    public static String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // nextInt(9000) gives 0 to 8999, so the tail always has four digits, 1000 to 9999.
        return time + "_" + (1000 + new Random().nextInt(9000));
    }

    public static boolean delFile(String path) {
        return new File(path).delete();
    }
}
