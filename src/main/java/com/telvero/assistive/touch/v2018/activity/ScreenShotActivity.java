/*
 * Captures one still image of the whole screen through the media projection API and saves it as a
 * PNG. onCreate reads the real display size and opens the system capture consent dialog.
 * onActivityResult keeps the grant, finishes the activity and, 250 ms later, startCaptureIfReady
 * builds the projection, the save folder and a virtual display that feeds screen frames into an
 * ImageReader. The first frame delivered after setup is cropped, written to a timestamped file and
 * announced by a notification and a media-scan broadcast, then the display and projection are torn
 * down. While capture is set up, an orientation listener rebuilds the virtual display when the
 * screen rotation changes.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.selnedor.lib.AppLog;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScreenShotActivity extends Activity {
    public static final String CLASS_NAME = ScreenShotActivity.class.getName();
    /**
     * Set from displayMetrics in setUpVirtualDisplay and read back in onImageAvailable to crop the
     * padded frame.
     */
    private int width;
    private int height;
    /**
     * Last display rotation acted on; it starts at 0, so an event while the display is still at
     * rotation 0 triggers no rebuild.
     */
    private int rotation;
    /**
     * 0 together with a null resultData marks that no consent grant has arrived yet; RESULT_OK is
     * -1 and only that code is stored, so a kept grant never looks like the unset value.
     */
    private int resultCode = 0;
    private Intent resultData = null;
    private int densityDpi;
    private String saveDirectory;
    /**
     * Zero means the next frame from the reader is saved; setUpVirtualDisplay resets it and
     * onImageAvailable leaves it at 1 after a save, so later frames are skipped.
     */
    private int captureCount = 0;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Passed unchanged to every createVirtualDisplay call.
     */
    private int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY |
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    private Display display;
    private OrientationListener orientationListener;
    private DisplayMetrics displayMetrics;
    private NotificationManager notificationManager;

    /**
     * Everything the capture needs is gathered here before the consent request, because
     * onActivityResult and the delayed capture read these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Media projection exists only from Lollipop (API 21); older devices get a toast, the
        // broadcast with type 5 and an immediate finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // call for the projection manager
            displayMetrics = new DisplayMetrics();
            // getRealMetrics gives the full physical size including system bar areas, so the
            // capture covers the whole screen rather than only the app window.
            this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            densityDpi = displayMetrics.densityDpi;
            display = this.getWindowManager().getDefaultDisplay();
            orientationListener = new OrientationListener(this);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            AppLog.debug(">>>>>>>>>>>>", "Real " + displayMetrics.widthPixels + " - " + displayMetrics.heightPixels);
            AppLog.debug(CLASS_NAME, "start activeCapture");
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Opens the system consent dialog; the answer comes back to onActivityResult under
            // request code 123.
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 123);
        } else {
            Toast.makeText(ScreenShotActivity.this, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
            Intent intentKill = new Intent("KEY_BOARDCAST_ACTION_IOS");
            intentKill.putExtra("KEY_BOARDCAST_ACTION_TYPE", 5);
            sendBroadcast(intentKill);
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppLog.debug(CLASS_NAME, "onActivityResult " + requestCode + " " + resultCode);
        // Results for any other request code are ignored.
        if (requestCode != 123) {
            return;
        }
        if (resultCode != RESULT_OK) {
            Toast.makeText(ScreenShotActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
            Intent intentKill = new Intent("KEY_BOARDCAST_ACTION_IOS");
            intentKill.putExtra("KEY_BOARDCAST_ACTION_TYPE", 5);
            sendBroadcast(intentKill);
            // Both helpers check for null, so nothing is released when, as here, no display or
            // projection has been created yet.
            releaseVirtualDisplay();
            stopMediaProjection();
            finish();
            return;
        }
        resultData = data;
        this.resultCode = resultCode;
        final int DELAY = 250;
        // The activity finishes at once, but the posted runnable still runs on the main looper
        // after 250 ms and starts the capture from this instance's stored grant.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        startCaptureIfReady();
                    }
                },
                DELAY
        );
        finish();
    }

    /**
     * Does nothing while a projection already exists. getMediaProjection can return null, in which
     * case no callback is registered and startCaptureIfReady gives up. The registered onStop
     * releases the virtual display whenever the projection ends, including through
     * stopMediaProjection.
     */
    private void createMediaProjection() {
        if (mediaProjection == null) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, resultData);
            // From Android 14 a projection captures only once a callback is registered.
            if (mediaProjection != null) {
                mediaProjection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        releaseVirtualDisplay();
                    }
                }, null);
            }
        }
    }

    /**
     * Receives orientation sensor events but acts only when the display rotation differs from the
     * stored one. It then releases the current virtual display, detaches the listener from the old
     * reader and calls setUpVirtualDisplay. That builds a new reader and display from the
     * displayMetrics read in onCreate and resets captureCount, so the next frame after a rotation
     * is saved.
     */
    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Locks on the listener object, so two overlapping events cannot rebuild the display
            // at the same time.
            synchronized (this) {
                int rotation = display.getRotation();
                if (rotation != ScreenShotActivity.this.rotation) {
                    ScreenShotActivity.this.rotation = rotation;
                    try {
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                        if (imageReader != null) {
                            imageReader.setOnImageAvailableListener(null, null);
                        }
                        setUpVirtualDisplay();
                    } catch (Exception ex) {
                        AppLog.error(ex);
                    }
                }
            }
        }
    }

    /**
     * Do media projection
     */
    public void setUpVirtualDisplay() {
        // Needs a live mediaProjection, which startCaptureIfReady checks before calling it. The
        // reader holds at most 2 RGBA_8888 images of the full real screen size. Its listener is
        // attached last with a null handler, so frames are delivered on the calling thread's
        // looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            virtualDisplay = mediaProjection.createVirtualDisplay("screencap", width, height, densityDpi, flags, imageReader.getSurface(), null, null);
            captureCount = 0;
            imageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
        }
    }

    /**
     * Create image when update screen
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        /**
         * Runs for each frame the reader signals: it copies the latest image into a bitmap, saves
         * it on the first frame since setup, then recycles the bitmap and closes the image. Every
         * exception is logged, none is rethrown. The broadcast with type 5 goes out for each
         * frame, before any processing.
         */
        @Override
        public void onImageAvailable(ImageReader reader) {
            Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 5);
            sendBroadcast(intent);

            FileOutputStream fos = null;
            Bitmap bitmap = null;
            Image image = null;

            try {
                image = imageReader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    Log.e(">>>>>>", "pixelStride: " + pixelStride + " - rowStride: " + planes[0].getRowStride());
                    int rowStride = planes[0].getRowStride();
                    // Rows in the buffer can be longer than width pixels. Example: width 1080,
                    // pixelStride 4 and rowStride 4352 give rowPadding 4352 - 4320 = 32 bytes, so
                    // bitmapWidth is 1080 + 32 / 4 = 1088.
                    int rowPadding = rowStride - pixelStride * width;

                    int bitmapWidth = width + rowPadding / pixelStride;
                    Log.e(">>>>>>", "bitmapWidth: " + bitmapWidth + " - width: " + width);
                    // The bitmap takes the padded width so copyPixelsFromBuffer consumes exactly
                    // rowStride bytes per row; the crop in the save step then cuts it back to
                    // width by height.
                    bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);

                    if (image != null) {
                        image.close();
                    }

                    // Trace of a save: captureCount goes from 0 to 1 once the file is written, is
                    // reset to 0, then the increment below makes it 1, so further frames before
                    // the next setup skip saving. A failed save also ends at 1 through that
                    // increment.
                    if (captureCount == 0) {
                        // The file name follows the pattern Screenshot_yyyy-MM-dd-HH-mm-ss.png
                        // inside saveDirectory.
                        String filePath = saveDirectory + "Screenshot_" + getTimestamp() + ".png";
                        FileOutputStream fileStream = new FileOutputStream(filePath);
                        // Closed below, whether or not the save succeeds.
                        fos = fileStream;
                        try {
                            // Crops the padded bitmap to the real screen width and height before
                            // encoding; PNG is lossless, so the quality value of 100 has no
                            // effect.
                            Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                            image.close();
                            captureCount++;
                            showScreenshotNotification(filePath);
                            // Tearing down here also disables the orientation listener, so no
                            // rebuild follows the save.
                            releaseVirtualDisplay();
                            stopMediaProjection();
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                            captureCount = 0;
                        } catch (Exception ex) {
                            // A failed save ends the capture as a finished one does.
                            AppLog.error(ex);
                            releaseVirtualDisplay();
                            stopMediaProjection();
                        }
                    }
                    captureCount++;
                }
                // Cleanup runs after the save attempt in either outcome. It is skipped only when
                // an exception reaches the outer catch, such as a failure to open the output
                // stream.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        AppLog.error(ioe);
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (image != null) {
                    image.close();
                }
            } catch (Exception ex) {
                AppLog.error(ex);
            }
        }
    }

    /**
     * Acts only while a display exists: it releases the display, clears the field so repeat calls
     * do nothing, and detaches the reader's listener so no further frames are handled. The reader
     * itself is not closed here.
     */
    private void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
            if (imageReader != null) {
                imageReader.setOnImageAvailableListener(null, null);
            }
        }
    }

    /**
     * stop() also delivers onStop to the callback registered in createMediaProjection, which calls
     * releaseVirtualDisplay. The field is cleared so createMediaProjection can build a fresh
     * projection from the stored grant.
     */
    private void stopMediaProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // Without a projection there is nothing for a rotation to rebuild.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Uses the default locale and one-second resolution, so two saves within the same second
     * produce the same file name.
     */
    public String getTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                .format(Calendar.getInstance().getTime());
    }

    /**
     * Posts the notification under the fixed id 127, with the saved image as large icon and big
     * picture; tapping it opens the file through ACTION_VIEW with an image MIME type.
     */
    private void showScreenshotNotification(String filePath) {
        AppLog.info(">>>>>", "notificationScreenshot - PATH: " + filePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("ASSISTIVE_TOUCH_IOS_CHANNEL_ID"
                    , "ASSISTIVE_TOUCH_IOS_CHANNEL_NAME"
                    , NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose id already exists leaves the existing channel in place, so
            // repeating this on each screenshot adds no duplicates.
            notificationManager.createNotificationChannel(channel);
        }

        String title = getString(R.string.notification_title_screen_shot);
        String msg = getString(R.string.notification_subtitle_screen_shot);
        String bigContentTitle = getString(R.string.notification_big_content_title_screen_shot);
        // Reads the saved PNG back from disk; decodeFile returns null if it cannot decode it, and
        // the notification is then built without a picture.
        Bitmap bigPicture = BitmapFactory.decodeFile(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ASSISTIVE_TOUCH_IOS_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_screenshot_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setLargeIcon(bigPicture)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
        bigPictureStyle.bigLargeIcon(bigPicture);
        bigPictureStyle.bigPicture(bigPicture);
        bigPictureStyle.setBigContentTitle(bigContentTitle);
        // Cancelling first and reusing id 127 means each new screenshot replaces the previous
        // notification instead of stacking.
        notificationManager.cancel(127);
        notificationManager.notify(127, bigPictureStyle.build());
    }

    /**
     * Returns without action until a consent grant is stored. Otherwise it stops any earlier
     * projection, creates a new one and makes sure the save folder under external storage exists.
     * It then builds the virtual display and enables the orientation listener if the device can
     * report orientation.
     */
    public void startCaptureIfReady() {
        if (resultCode == 0 || resultData == null) {
            return;
        }
        if (mediaProjection != null) {
            stopMediaProjection();
        }
        createMediaProjection();
        if (mediaProjection == null) {
            return;
        }
        // The folder is named by the app_assistive_touch string and ends with a slash, so file
        // names are appended directly.
        saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_assistive_touch) + "/";
        File saveDir = new File(saveDirectory);
        // If the folder is missing and cannot be created, the capture is abandoned and the new
        // projection is stopped.
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            releaseVirtualDisplay();
            stopMediaProjection();
            return;
        }
        setUpVirtualDisplay();
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }
}
