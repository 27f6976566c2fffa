// Replacement for PictureSelector's old API (not served): opens the system image picker for result under the
// caller's request code; the result Intent's data (or ClipData when several) holds the picked Uris.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelector {
    private final Activity activity;
    private String mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean crop;
    private boolean circleCrop;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        this.mimeType = mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*";
        return this;
    }

    public PictureSelector maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    /** A single pick asks the picker to crop (the legacy "crop" extras). */
    public PictureSelector enableCrop(boolean enable) {
        crop = enable;
        return this;
    }

    /** A round crop is a square one: aspect 1:1. */
    public PictureSelector circleDimmedLayer(boolean circle) {
        circleCrop = circle;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        boolean multiple = selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1;
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        if (crop && !multiple) {
            intent.putExtra("crop", "true");
            if (circleCrop) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // The options below shape the library's own gallery and crop screens; the system picker has none.

    public PictureSelector minSelectNum(int n) {
        return this;
    }

    public PictureSelector imageSpanCount(int n) {
        return this;
    }

    public PictureSelector previewImage(boolean b) {
        return this;
    }

    public PictureSelector previewVideo(boolean b) {
        return this;
    }

    public PictureSelector enablePreviewAudio(boolean b) {
        return this;
    }

    public PictureSelector isCamera(boolean b) {
        return this;
    }

    public PictureSelector compress(boolean b) {
        return this;
    }

    public PictureSelector compressMode(int mode) {
        return this;
    }

    public PictureSelector compressGrade(int grade) {
        return this;
    }

    public PictureSelector glideOverride(int width, int height) {
        return this;
    }

    public PictureSelector isGif(boolean b) {
        return this;
    }

    public PictureSelector openClickSound(boolean b) {
        return this;
    }

    public PictureSelector previewEggs(boolean b) {
        return this;
    }

    public PictureSelector hideBottomControls(boolean b) {
        return this;
    }

    public PictureSelector freeStyleCropEnabled(boolean b) {
        return this;
    }

    public PictureSelector showCropFrame(boolean b) {
        return this;
    }

    public PictureSelector showCropGrid(boolean b) {
        return this;
    }

    public PictureSelector rotateEnabled(boolean b) {
        return this;
    }

    public PictureSelector scaleEnabled(boolean b) {
        return this;
    }
}
