// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the entry point (picker settings, previews,
// reading the picked media out of a result Intent).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    public PictureSelectionModel themeStyle(int style) {
        return new PictureSelectionModel(activity);
    }

    public void externalPictureVideo(String path) {
        PictureSelectionModel.view(activity, path, "video/*");
    }

    /** The media in a result Intent's PictureConfig.EXTRA_RESULT_SELECTION; empty when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Serializable media = data == null ? null : data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return media instanceof List ? new ArrayList<>((List<LocalMedia>) media) : new ArrayList<LocalMedia>();
    }
}
