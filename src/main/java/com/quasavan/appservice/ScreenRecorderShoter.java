/*
 * Takes a single screenshot as a PNG. StartScreenShot records the display size and density and
 * asks the user for screen capture consent. The host activity's forwarded onActivityResult then
 * turns the grant into a MediaProjection that mirrors the screen into a one-image ImageReader.
 * After a one-second wait, the latest frame is copied into a bitmap, cropped to the screen size
 * and written under external storage. Then the display, the projection and the reader are closed.
 * State passes between the two calls through static fields, so one screenshot is handled at a
 * time.
 */
package com.quasavan.appservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.quasavan.lib.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenRecorderShoter {

    private static final String TAG = "ScreenRecorderShoter";

    /**
     * Request code that marks a consent result as belonging to this class.
     */
    private static final int SCREEN_SHOT = 1324; // 截屏

    private static MediaProjection mediaProjection;
    private static MediaProjectionManager mediaProjectionManager;

    private static ImageReader mImageReader;
    private static VirtualDisplay virtualDisplay;

    private static int width;
    private static int height;
    private static int dpi;
    private static int mResultCode;
    private static Intent mData;

    private static String imageName;


    /**
     * imageDir names a subfolder of the quasavan folder on external storage. The file there is
     * always screen.png, replacing any earlier one.
     */
    public static void StartScreenShot(Activity activity,String imageDir){
        // 截屏
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        dpi = metrics.densityDpi;
        LogUtil.d(TAG, "1");
        if (Build.VERSION.SDK_INT >= 21) {
            LogUtil.d(TAG, "2");
            mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);//"media_projection"
            activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_SHOT);

        }
        // Setting the path after launching the consent prompt is enough, because the result only
        // arrives later, through onActivityResult.
        imageName = Environment.getExternalStorageDirectory() + "/quasavan/" +imageDir+ "/screen.png";


    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

        if (requestCode == SCREEN_SHOT) {
            if (resultCode == Activity.RESULT_OK) {
                mResultCode = resultCode;
                mData = data;
                LogUtil.d(TAG, "2");
                // Order matters: the projection must exist before the virtual display is created
                // from it, and the display must be feeding the reader before a frame is captured.
                setUpMediaProjection();
                LogUtil.d(TAG, "4");
                setUpVirtualDisplay();
                LogUtil.d(TAG, "5");

                startCapture();
                // One frame is all a screenshot takes, so the mirroring stops here.
                if (Build.VERSION.SDK_INT >= 21) {
                    virtualDisplay.release();
                    mediaProjection.stop();
                }
                mImageReader.close();
            }
        }
    }
    private static void startCapture() {
        // Waits one second so the virtual display has time to deliver a frame into the reader. If
        // no frame has arrived, acquireNextImage returns null and nothing is saved.
        SystemClock.sleep(1000);


        Image image = mImageReader.acquireNextImage();
        if (image == null) {
            LogUtil.e(TAG, "image is null.");
            return;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        LogUtil.d(TAG, width + ", " + height);
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may be padded beyond the visible width. For example, with width 1080, 4 bytes per
        // pixel and a row stride of 4352, the padding is 32 bytes, giving a bitmap 8 pixels wider
        // than the screen, which is cropped back to the screen's width before saving.
        int rowPadding = rowStride - pixelStride * width;
        LogUtil.d(TAG, "6");
        // create bitmap
        Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        LogUtil.d(TAG, bmp.getWidth() + "");
        LogUtil.d(TAG, "7");
        bmp.copyPixelsFromBuffer(buffer);
        LogUtil.d(TAG, "8");
        image.close();
        saveBitmapToLocal(Bitmap.createBitmap(bmp, 0, 0, width, height), imageName);
    }

    private static void setUpVirtualDisplay() {
        // maxImages is 1, so the reader holds one frame at a time. RGBA_8888 uses 4 bytes per
        // pixel, the same size as the ARGB_8888 bitmap pixels that startCapture copies into.
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        if (Build.VERSION.SDK_INT >= 21) {
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenShout", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }
    }
    private static void setUpMediaProjection() {
        if (Build.VERSION.SDK_INT >= 21){
            mediaProjection = mediaProjectionManager.getMediaProjection(mResultCode, mData);
        }

    }
    /**
     * Any existing file is deleted before writing. PNG is lossless, so compress ignores the
     * quality value 90. Failures are only logged, and the bitmap is then left unsaved.
     */
    private static void saveBitmapToLocal(Bitmap bmp, String imageFileName) {
        File imageFile = new File(imageFileName);

        LogUtil.d(TAG, "imageFileName:" +  imageFile.getPath());
        if (imageFile.exists()) {
            imageFile.delete();
        }
        LogUtil.d(TAG, "9");
        // try-with-resources closes the stream on every path, including when compress returns
        // false.
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            LogUtil.d(TAG, "10");
            if (bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush();
            }
            LogUtil.d(TAG, "11");
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "12");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.d(TAG, "13");
            e.printStackTrace();
        } catch (Exception e){
            LogUtil.d(TAG, "14");
            e.printStackTrace();
        }
    }
}
