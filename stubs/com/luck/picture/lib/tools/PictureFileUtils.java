// Stand-in for PictureSelector 2.x (com.luck.picture.lib): file helpers. The picker's cache
// (picture_selector in the app's cache) holds the copies PictureSelector makes of picked content that
// is not a file; deleteCacheDirFile deletes them.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "picture_selector").listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
    }
}
