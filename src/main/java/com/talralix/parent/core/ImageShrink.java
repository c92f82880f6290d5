/*
 * Reads image bytes from a content Uri and re-encodes them as a JPEG whose longest edge is at most
 * 1600 pixels and whose size is normally within 1,950,000 bytes. toJpeg reads the EXIF
 * orientation, decodes with a power-of-two sample size, rotates or flips, then scales down
 * exactly. It then lowers JPEG quality from 80 in steps of 10. If that is still too large, it
 * shrinks the image to 800 pixels and writes it at quality 60. Bytes that BitmapFactory cannot
 * measure are returned unchanged.
 */
package com.talralix.parent.core;

import kotlin.io.ByteStreamsKt;

import kotlin.io.CloseableKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.media.ExifInterface;

public final class ImageShrink {
    private static final int MAX_BYTES = 1950000;
    private static final int MAX_EDGE = 1600;
    public static final ImageShrink INSTANCE = new ImageShrink();

    private ImageShrink() {
    }

    private final Bitmap decodeSampled(byte[] bytes, int maxEdge) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options sampled = new BitmapFactory.Options();
        sampled.inSampleSize = 1;
        while (true) {
            int width = bounds.outWidth;
            int sampleSize = sampled.inSampleSize;
            // The sample size doubles while halving again would still leave an edge at or above
            // maxEdge. For example, take 4000x3000 with maxEdge 1600. At size 1, 4000/2 = 2000 is
            // not below 1600, so the size becomes 2. At size 2, 4000/4 = 1000 and 3000/4 = 750 are
            // both below 1600, so the decode runs at size 2 and gives about 2000x1500. shrink
            // later scales that to 1600x1200.
            if (width / (sampleSize * 2) < maxEdge && bounds.outHeight / (sampleSize * 2) < maxEdge) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, sampled);
            }
            sampled.inSampleSize = sampleSize * 2;
        }
    }

    private final Matrix orientationOf(byte[] bytes) {
        Matrix matrix = new Matrix();
        try {
            // Only the two flips and the three rotations are mapped. Transpose, transverse and
            // unreadable EXIF all leave the identity matrix.
            int orientation = new ExifInterface(new ByteArrayInputStream(bytes)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
                matrix.postScale(-1.0f, 1.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                matrix.postScale(1.0f, -1.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0f);
            }
        } catch (Throwable th) {
            // Unreadable EXIF data: keep the identity matrix
        }
        return matrix;
    }

    private final Bitmap shrink(Bitmap bitmap, int maxEdge) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxEdge) {
            return bitmap;
        }
        // Keeps the aspect ratio: 2500x1875 with maxEdge 1600 gives scale = 0.64 and 1600x1200. Each
        // side is clamped to 1 so a very thin image never gets a zero dimension.
        float scale = (float) maxEdge / longest;
        int width = (int) (bitmap.getWidth() * scale);
        if (width < 1) {
            width = 1;
        }
        int height = (int) (bitmap.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height < 1 ? 1 : height, true);
        Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
        return scaled;
    }

    private final byte[] write(Bitmap bitmap, int quality) {
        // The quarter-of-pixel-count capacity is only a starting size; the stream grows if the
        // JPEG is larger.
        ByteArrayOutputStream out = new ByteArrayOutputStream((bitmap.getWidth() * bitmap.getHeight()) / 4);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] jpeg = out.toByteArray();
        Intrinsics.checkNotNullExpressionValue(jpeg, "toByteArray(...)");
        return jpeg;
    }

    public final byte[] readBytes(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(uri, "uri");
        byte[] bytes = null;
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input != null) {
                try {
                    // available() is only an estimate, so at least 8192 bytes are reserved and the
                    // buffer grows during the copy.
                    ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, input.available()));
                    ByteStreamsKt.copyTo(input, output, 8192);
                    bytes = output.toByteArray();
                } catch (Throwable th) {
                    // closeFinally closes the stream while keeping th as the primary exception,
                    // and the outer catch then turns it into null.
                    CloseableKt.closeFinally(input, th);
                    throw th;
                }
                input.close();
            }
        } catch (Throwable th) {
            // Any read or close failure yields no data
            bytes = null;
        }
        // A null stream from openInputStream, a read failure and an empty source all end as null.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return bytes;
    }

    public final byte[] toJpeg(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        Matrix orientation = orientationOf(bytes);
        Bitmap decoded = decodeSampled(bytes, MAX_EDGE);
        if (decoded == null) {
            return bytes;
        }
        // Rotation is applied before shrink, so the 1600 limit is measured on the upright image.
        Bitmap scaled = !orientation.isIdentity() ? shrink(Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), orientation, true), MAX_EDGE) : shrink(decoded, MAX_EDGE);
        // shrink returns its argument when the image is already small enough, so decoded is freed
        // only when a new bitmap has replaced it. A rotated copy always differs from decoded.
        if (scaled != decoded) {
            decoded.recycle();
        }
        byte[] jpeg = write(scaled, 80);
        int quality = 80;
        // The qualities tried are 80, 70, 60 and 50. The loop stops at the first size within
        // MAX_BYTES, or after 50.
        while (jpeg.length > MAX_BYTES && quality > 55) {
            quality -= 10;
            jpeg = write(scaled, quality);
        }
        if (jpeg.length > MAX_BYTES) {
            // As a last resort the image is scaled to an 800-pixel longest edge and written once
            // at quality 60, with no further size check.
            Bitmap smaller = shrink(scaled, 800);
            if (smaller != scaled) {
                scaled.recycle();
            }
            jpeg = write(smaller, 60);
            smaller.recycle();
        }
        scaled.recycle();
        return jpeg;
    }
}
