// Stand-in for the phone camera of the homework photo page: it hands the app's own callback a photo file.
package stubs;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.camera.core.ImageCapture;

import com.talralix.parent.ui.ShootActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import app.camera.ui.PhotoSavedCallback;

/**
 * Stands in for the phone's camera taking a still (CameraX's ImageCapture.takePicture), which a
 * Robolectric run does not have: under Robolectric ShootCameraStarter finds no camera to bind, so
 * ShootActivity has no capture and its shutter only says the camera is not ready. This class does
 * what CameraX does once the shutter fires: it writes the JPEG where CameraButtonListener asks for
 * it (cacheDir/hw_photos/shot_<ms>.jpg) and hands that file to the app's own image-saved callback
 * (PhotoSavedCallback kind 21, the one CameraButtonListener passes to takePicture). Everything after
 * that is the app's code: the photo_path result, HomeworkNewActivity.onActivityResult (request 41),
 * the preview and the upload.
 */
public final class PhotoCameraStandIn {
    private PhotoCameraStandIn() {
    }

    /** The JPEG a camera would produce of picture (e.g. a homework page the test drew). */
    public static byte[] jpeg(Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Takes a photo showing jpeg on the shoot screen. Call it on the main thread; the callback then
     * sets the RESULT_OK with photo_path and closes the screen, as after a real capture.
     */
    public static File shoot(ShootActivity shoot, byte[] jpeg) {
        File dir = new File(shoot.getCacheDir(), "hw_photos");
        dir.mkdirs();
        File out = new File(dir, "shot_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(jpeg);
        } catch (IOException e) {
            // CameraX reports a failed save through the callback's onError; this stub throws
            // UncheckedIOException instead and never calls onError.
            throw new UncheckedIOException(e);
        }
        // CameraX runs onImageSaved on the executor given to takePicture; here it runs at once on
        // the calling thread, before shoot returns.
        new PhotoSavedCallback(shoot, out, 21, false).onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(out)));
        return out;
    }
}
