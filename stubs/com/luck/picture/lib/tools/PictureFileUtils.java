// Stand-in for PictureSelector 2.x (com.luck.picture.lib): file helpers. The stand-in picker makes
// no compressed or cropped copies, so there is no cache to delete.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static void deleteCacheDirFile(Context context) {
    }
}
