// Stand-in for the phone camera of the QR scanner: it hands the app's own analyzer QR frames (see below).
package stubs;

import android.graphics.ImageFormat;
import android.graphics.Rect;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talralix.parent.ui.ScanActivity;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.actions.ScanResultHandler;

/**
 * Stands in for the phone's camera (CameraX's camera feed), which a Robolectric run does not have:
 * under Robolectric the app's CameraStarter finds no camera to bind and ScanActivity shows its
 * fallback page. This class makes camera frames instead (YUV_420_888 ImageProxy objects whose Y
 * plane holds a picture, e.g. a QR code drawn by ZXing's QRCodeWriter) and hands them to an
 * ImageAnalysis.Analyzer the way CameraX's analysis thread does. Handed to the scanner's own
 * analyzer (ScanResultHandler, the one CameraStarter sets), everything after the camera is the
 * app's code: ScanActivity.decodeQr, PixelGrid, ZXing's reader, ScanResultRunnable and the scan
 * result page.
 */
public final class CameraStandIn {
    private CameraStandIn() {
    }

    /**
     * Luminance of a QR code for text: size x size bytes, row after row, 0 for a dark module and
     * 255 for a light one, with ZXing's quiet zone around the code.
     */
    public static byte[] qrLuma(String text, int size) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IllegalArgumentException("cannot encode " + text, e);
        }
        byte[] luma = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                luma[y * size + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return luma;
    }

    /**
     * A camera frame of width x height whose Y plane is luma (width bytes per row, row after row),
     * laid out with rowStride bytes per row as a camera buffer is (rowStride >= width; the padding
     * is filled with grey). The U and V planes are neutral.
     */
    public static Frame frame(byte[] luma, int width, int height, int rowStride) {
        byte[] y = new byte[rowStride * height];
        Arrays.fill(y, (byte) 128);
        for (int r = 0; r < height; r++) {
            System.arraycopy(luma, r * width, y, r * rowStride, width);
        }
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        byte[] u = new byte[cw * ch];
        byte[] v = new byte[cw * ch];
        Arrays.fill(u, (byte) 128);
        Arrays.fill(v, (byte) 128);
        return new Frame(width, height, new Plane(y, rowStride, 1), new Plane(u, cw, 1), new Plane(v, cw, 1));
    }

    /** A size x size camera frame showing a QR code for text, its rows padded to a multiple of 64 bytes. */
    public static Frame qrFrame(String text, int size) {
        return frame(qrLuma(text, size), size, size, (size + 63) / 64 * 64);
    }

    /**
     * Hands one frame to an analyzer on the calling thread, as CameraX's analysis thread does. The
     * analyzer owns the frame and must close it; Frame.isClosed() tells whether it did.
     */
    public static Frame feed(ImageAnalysis.Analyzer analyzer, Frame frame) {
        analyzer.analyze(frame);
        return frame;
    }

    /** The scanner's own analyzer, built as CameraStarter builds it. */
    public static ImageAnalysis.Analyzer analyzerOf(ScanActivity scanner) {
        return new ScanResultHandler(scanner);
    }

    /**
     * Holds a QR code for text in front of the scanner: one 480 x 480 frame to its own analyzer.
     * Call it on the main thread; the analyzer then posts the result hand-off straight away.
     */
    public static Frame showQr(ScanActivity scanner, String text) {
        return feed(analyzerOf(scanner), qrFrame(text, 480));
    }

    /** One plane of a frame. */
    public static final class Plane implements ImageProxy.PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        Plane(byte[] bytes, int rowStride, int pixelStride) {
            this.buffer = ByteBuffer.wrap(bytes);
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    /** A YUV_420_888 frame as CameraX hands it to an analyzer. */
    public static final class Frame implements ImageProxy {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;
        private final long timestamp = System.nanoTime();
        private Rect cropRect;
        private boolean closed;

        Frame(int width, int height, PlaneProxy... planes) {
            this.width = width;
            this.height = height;
            this.planes = planes;
            this.cropRect = new Rect(0, 0, width, height);
        }

        public boolean isClosed() {
            return closed;
        }

        @Override
        public void close() {
            // Here closing only sets the flag and the buffers stay readable, unlike CameraX, where
            // closing a frame releases the underlying Image, whose planes may no longer be read.
            closed = true;
        }

        @Override
        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void setCropRect(Rect rect) {
            cropRect = rect != null ? rect : new Rect(0, 0, width, height);
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override
                public TagBundle getTagBundle() {
                    return TagBundle.emptyBundle();
                }

                @Override
                public long getTimestamp() {
                    return timestamp;
                }

                @Override
                public int getRotationDegrees() {
                    // Always 0 here. A CameraX frame reports the rotation needed to turn it
                    // upright for the target rotation, so under this class the analyzer never sees
                    // a rotated frame.
                    return 0;
                }

                @Override
                public void populateExifData(ExifData.Builder exifBuilder) {
                }
            };
        }

        /** A stand-in frame has no android.media.Image behind it. */
        @Override
        public android.media.Image getImage() {
            return null;
        }
    }
}
