// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the entry point (picker settings, previews,
// reading the picked media out of the system picker's answer). obtainMultipleResult gives the media
// already selected when the picker was started, then each item the picker answered (its data or clip
// items), up to the number that may be picked: a file stays where it is, other content (a gallery's
// content: address) is copied into the app's cache (see PictureFileUtils) so that it has a path the
// app can read and upload.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    /** What the last picking asked for: the app (to read content), the media already selected, how many in all. */
    private static Context app;
    private static List<LocalMedia> selected;
    private static int most;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public PictureSelectionModel themeStyle(int style) {
        return new PictureSelectionModel(activity, PictureMimeType.ofImage(), false);
    }

    public void externalPictureVideo(String path) {
        PictureSelectionModel.view(activity, path, "video/*");
    }

    static void picking(Activity activity, List<LocalMedia> already, int max) {
        app = activity.getApplicationContext();
        selected = already == null ? new ArrayList<LocalMedia>() : new ArrayList<>(already);
        most = max;
    }

    /** The media selected: those selected before, then what the picker answered; empty when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> media = selected == null ? new ArrayList<LocalMedia>() : selected;
        List<Uri> answered = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) answered.add(clip.getItemAt(i).getUri());
        if (clip == null && data != null && data.getData() != null) answered.add(data.getData());
        for (Uri uri : answered) {
            if (most > 0 && media.size() >= most) break;
            String path = readable(uri);
            if (path != null) media.add(new LocalMedia(path));
        }
        selected = null;
        most = 0;
        return media;
    }

    /** A path the app can read for what the picker handed on: a file's own, else a copy in the cache; null when unreadable. */
    private static String readable(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (app == null) return null;
        ContentResolver resolver = app.getContentResolver();
        File dir = new File(app.getCacheDir(), "picture_selector"); // the cache PictureFileUtils empties
        String type;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException e) {
            type = null;
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File copy = null;
        byte[] buf = new byte[8192];
        try {
            dir.mkdirs();
            copy = new File(dir, "picked" + System.nanoTime() + "." + (ext == null ? "bin" : ext));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                if (in == null) throw new IOException("no content at " + uri);
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            if (copy != null) copy.delete();
            return null;
        }
    }
}
