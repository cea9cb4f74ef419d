/*
 * Decodes, downsamples, rotates and re-encodes images from content URIs or byte arrays, and
 * guesses a file type from its leading bytes. Each decoding method first decodes only the bounds,
 * then picks a sample size and decodes again. resizeImageData goes further and scales and
 * JPEG-compresses in up to three passes to fit a byte limit. decodeSampledBitmap, createThumbnail
 * and decodeBitmapFromBytes multiply requested sizes by display density, while resizeImageData
 * uses its sizes as pixels. The only shared state is the static signature table, which
 * detectFileType reads through bytesToHex.
 */
package com.norvinor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.norvinor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImageUtil {

    /**
     * Maps a file extension to the uppercase hex of its leading bytes. It is filled once in the
     * static block and afterwards only read, by detectFileType. Keys are distinct, but some values
     * repeat.
     */
    private static final Map<String, String> fileSignatures = new HashMap<String, String>();

    static {
        fileSignatures.put("jpg", "FFD8FF");
        fileSignatures.put("png", "89504E47");
        fileSignatures.put("gif", "47494638");
        fileSignatures.put("tif", "49492A00");
        fileSignatures.put("bmp", "424D");
        fileSignatures.put("dwg", "41433130");
        fileSignatures.put("html", "68746D6C3E");
        fileSignatures.put("rtf", "7B5C727466");
        fileSignatures.put("xml", "3C3F786D6C");
        fileSignatures.put("zip", "504B0304");
        fileSignatures.put("rar", "52617221");
        fileSignatures.put("psd", "38425053");
        fileSignatures.put("eml", "44656C69766572792D646174653A");
        fileSignatures.put("dbx", "CFAD12FEC5FD746F");
        fileSignatures.put("pst", "2142444E");
        fileSignatures.put("xls", "D0CF11E0");
        fileSignatures.put("doc", "D0CF11E0");
        fileSignatures.put("mdb", "5374616E64617264204A");
        fileSignatures.put("wpd", "FF575043");
        fileSignatures.put("eps", "252150532D41646F6265");
        fileSignatures.put("ps", "252150532D41646F6265");
        fileSignatures.put("pdf", "255044462D312E");
        fileSignatures.put("qdf", "AC9EBD8F");
        fileSignatures.put("pwl", "E3828596");
        fileSignatures.put("wav", "57415645");
        fileSignatures.put("avi", "41564920");
        fileSignatures.put("ram", "2E7261FD");
        fileSignatures.put("rm", "2E524D46");
        fileSignatures.put("mpg", "000001BA");
        fileSignatures.put("mov", "6D6F6F76");
        fileSignatures.put("asf", "3026B2758E66CF11");
        fileSignatures.put("mid", "4D546864");
    }


    /**
     * Decode and sample down a bitmap from uri to the requested width and height
     */
    public static Bitmap decodeSampledBitmap(Context ctx, Uri uri, int width, int height) {
        // Returns null if the URI cannot be opened on either pass. The stream is opened twice
        // because the bounds-only decode consumes the first one.
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            inputStream = ctx.getContentResolver().openInputStream(uri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);

            // Calculate inSampleSize
            int sampleSize = 1;

            // Requested sizes are treated as dp and converted to pixels with the display density,
            // so 100 at density 2 gives 200.
            int w = (int) (width * ctx.getResources().getDisplayMetrics().density);
            int h = (int) (height * ctx.getResources().getDisplayMetrics().density);

            // Doubles the sample size while one more halving still leaves both sides at or above
            // the target, so the decoded bitmap is never smaller than requested. For a 4000x3000
            // image and a 200x200 target it goes 1, 2, 4, 8, then stops because 3000/8/2=187. The
            // image decodes at 500x375.
            while ((options.outWidth / sampleSize / 2 >= w) && (options.outHeight / sampleSize / 2 >= h)) { // NOSONAR
                sampleSize *= 2;
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            // Decode again with inSampleSize
            inputStream = null;
            try {
                inputStream = ctx.getContentResolver().openInputStream(uri);
                final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize;
                // Decodes the reopened stream with the chosen sample size; a null result from
                // decodeStream is returned as is.
                bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                // Nulled so the outer finally does not close this stream a second time.
                inputStream = null;
            }

        } catch (FileNotFoundException e) { // NOSONAR
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Produces JPEG bytes no larger than originalSize, scaled toward reqWidth x reqHeight pixels.
     * It returns null when the URI cannot be read, when decoding yields nothing, or when three
     * compression passes still exceed originalSize.
     */
    public static byte[] resizeImageData(Context context, Uri imageUri, int reqWidth, int reqHeight, int originalSize) { // NOSONAR

        String orientation = null;
        try {
            // EXIF is read from the URI's path as a file path. If that throws IOException,
            // orientation stays null and no rotation is applied.
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }


        InputStream inputStream = null;
        int width = 0;
        int height = 0;

        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode of the full-size dimensions. The scale factor is computed from
            // these, and width and height are never changed afterwards.
            BitmapFactory.decodeStream(inputStream, null, options);

            width = options.outWidth;
            height = options.outHeight;
            Logger.debug("ImageUtil", "getResizedImageData(); width: " + width + "; height: " + height);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        float scaleFactor = 1.0f;
        // Shrinks by 0.75 until both sides fit. Fitting 4000x3000 into 1024x1024 takes five steps:
        // 0.75^5≈0.237, giving about 949x711.
        while ((width * scaleFactor) > reqWidth || (height * scaleFactor) > reqHeight) {
            scaleFactor *= 0.75f;
        }

        Logger.verbose("ImageUtil", "getResizedBitmap: wlimit=" + reqWidth + ", hlimit=" + reqHeight + ", sizeLimit=" + originalSize + ", width=" + width
                + ", height=" + height + ", initialScaleFactor=" + scaleFactor + ", uri=" + imageUri);

        ByteArrayOutputStream outStream = null;
        Bitmap bitmap;

        inputStream = null;
        int sampleSize = 1;
        int attemptIndex = 1;
        // Starting JPEG quality. It is lowered in proportion to the overshoot whenever a pass's
        // output exceeds originalSize, and the lowered value carries into later passes.
        int quality = 80;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Makes up to three decode attempts. Each OutOfMemoryError doubles inSampleSize (1, 2,
            // 4), while a null decode result ends the method at once. After a successful decode,
            // options.outWidth and outHeight hold the sampled size that the next loop tests.
            do {
                inputStream = context.getContentResolver().openInputStream(imageUri);
                options.inSampleSize = sampleSize;
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (bitmap == null) {
                        return null;
                    }
                } catch (OutOfMemoryError oome) {
                    bitmap = null;
                    Logger.warn("ImageUtil", "getResizedBitmap: img too large to decode (OutOfMemoryError), may try with larger sampleSize. Curr sampleSize=" + sampleSize);
                    sampleSize *= 2;
                    attemptIndex++;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ioe) {
                            Logger.logWithThrowable("ImageUtil", ioe.getMessage(), ioe);
                        }
                    }
                }

            } while (bitmap == null && attemptIndex < 4);

            if (bitmap == null) {
                if (attemptIndex >= 4) {
                    Logger.verbose("ImageUtil", "getResizedImageData: gave up after too many attempts to resize");
                }
                return null;
            }

            // Reset to count compression passes, at most three; each pass may scale, then rotates
            // and compresses.
            attemptIndex = 1;

            do {
                try {
                    // Scales when the decoded bitmap exceeds the requested size or the previous
                    // pass's output was too big. The target is always the full-size width and
                    // height times the current scaleFactor, which drops by 0.75 after each pass.
                    // In the example above, a second pass goes to about 712x534.
                    if (options.outWidth > reqWidth || options.outHeight > reqHeight || (outStream != null && outStream.size() > originalSize)) {

                        int scaledWidth = (int) (width * scaleFactor);
                        int scaledHeight = (int) (height * scaleFactor);
                        Logger.verbose("ImageUtil", "getResizedImageData: retry scaling using Bitmap.createScaledBitmap: w=" + scaledWidth + ", h=" + scaledHeight);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
                        if (scaledBitmap != null) {
                            bitmap = scaledBitmap;
                        } else {
                            Logger.verbose("ImageUtil", "Bitmap.createScaledBitmap returned NULL!");
                            return null;
                        }
                    }

                    // Rotate according to the EXIF orientation, into a copy: bitmap stays unrotated,
                    // like width and height, for the next pass.
                    Bitmap rotated = bitmap;
                    if (orientation != null) {
                        // A non-numeric orientation string throws NumberFormatException, which
                        // nothing in this method catches.
                        int orientationInt = Integer.valueOf(orientation);
                        int angle = 0;
                        Matrix matrix = new Matrix();

                        if (orientationInt == ExifInterface.ORIENTATION_ROTATE_90) {
                            angle = 90;
                        } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_180) {
                            angle = 180;
                        } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_270) {
                            angle = 270;
                        }
                        if (angle != 0) {
                            matrix.postRotate(angle);
                        }
                        // Runs whenever an orientation tag exists, even when angle stays 0, in
                        // which case it yields an unrotated copy.
                        rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }

                    outStream = new ByteArrayOutputStream();
                    // always compress to JPEG
                    rotated.compress(Bitmap.CompressFormat.JPEG, quality, outStream);

                    int outSize = outStream.size();

                    if (outSize > originalSize) {
                        // Recompresses at a quality reduced by the overshoot ratio, with a floor
                        // of 30. For example, 500000 bytes against a 200000 limit gives
                        // 80*200000/500000=32.
                        quality = quality * originalSize / outSize;
                        if (quality < 30) {
                            quality = 30;
                        }
                        Logger.verbose("ImageUtil", "getResizedImageData: compress(2) w/ quality=" + quality);
                        outStream = new ByteArrayOutputStream();
                        rotated.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                    }

                } catch (OutOfMemoryError oome) {
                    Logger.warn("ImageUtil", "getResizedImageData - image too big (OutOfMemoryError), will try  with smaller scale factor, cur scale factor: " + scaleFactor);
                }

                Logger.verbose("ImageUtil",
                        "attempt=" + attemptIndex + " size=" + (outStream == null ? 0 : outStream.size()) + " width=" + (width * scaleFactor) + " height=" + (height * scaleFactor)
                                + " scaleFactor=" + scaleFactor + " quality=" + quality);
                scaleFactor *= 0.75f;
                attemptIndex++;

                // Scaling goes on while there is no output or the output is still over the limit.
                // Inside a do-while, continue jumps to the loop condition, which repeats this
                // test.
                boolean continueScaling = outStream == null || outStream.size() > originalSize;

                if (continueScaling && attemptIndex < 4) {
                    continue;
                }

                // Reached on success or after the third pass; recycles the current, possibly
                // scaled, bitmap before returning.
                bitmap.recycle();

                if (continueScaling && outStream != null) {
                    Logger.verbose("ImageUtil", "getResizedImageData returning NULL because the result is too big:  requested max: " + originalSize + " actual: " + outStream.size());
                }

                // Null when the last pass still overshoots or produced nothing; otherwise the most
                // recently compressed bytes.
                return continueScaling ? null : outStream.toByteArray();

            } while (attemptIndex < 4 && (outStream == null || outStream.size() > originalSize));

        } catch (FileNotFoundException e) {
            Logger.logWithThrowable("ImageUtil", e.getMessage(), e);
            return null;
        } catch (OutOfMemoryError oome) {
            Logger.logWithThrowable("ImageUtil", oome.getMessage(), oome);
            return null;
        }

        return null;
    }

    /**
     * Converts dp sizes to pixels and lets ThumbnailUtils center-crop to exactly that size. A
     * non-positive width or height returns the original bitmap itself, and a null bitmap returns
     * null.
     */
    public static Bitmap createThumbnail(Context context, Bitmap original, int width, int height) {
        if (original != null) {
            if (width > 0 && height > 0) {
                return ThumbnailUtils.extractThumbnail(original, (int) (width * context.getResources().getDisplayMetrics().density),
                        (int) (height * context.getResources().getDisplayMetrics().density));
            }
            return original;
        }
        return null;
    }

    /**
     * Null or empty data returns null. Non-positive sizes decode at full size and ignore
     * orientation. Otherwise sizes are dp, the sample size follows the same halving rule as
     * decodeSampledBitmap, and the result is rotated by the EXIF orientation string.
     */
    public static Bitmap decodeBitmapFromBytes(Context context, byte[] data, int reqWidth, int reqHeight, String orientation) {
        Bitmap bitmap = null;

        if (data != null && data.length != 0) {
            if (reqWidth > 0 && reqHeight > 0) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);

                reqWidth = (int) (reqWidth * context.getResources().getDisplayMetrics().density);
                reqHeight = (int) (reqHeight * context.getResources().getDisplayMetrics().density);

                if (orientation != null) {
                    int orientationInt = Integer.valueOf(orientation);
                    // For 90 or 270 degrees the target is swapped, because the sample size is
                    // chosen on the unrotated image, whose sides are reversed; a 300x600 target
                    // becomes 600x300.
                    if (orientationInt == ExifInterface.ORIENTATION_ROTATE_90 || orientationInt == ExifInterface.ORIENTATION_ROTATE_270) {
                        int temp = reqWidth;
                        reqWidth = reqHeight;
                        reqHeight = temp;
                    }
                }

                Logger.debug("ImageUtil", "getBitmapFromBytes(); width: " + options.outWidth + "; height: " + options.outHeight);

                // Calculate inSampleSize
                int sampleSize = 1;

                while ((options.outWidth / sampleSize / 2 >= reqWidth) && (options.outHeight / sampleSize / 2 >= reqHeight)) {
                    sampleSize *= 2;
                }

                // Decode bitmap again with inSampleSize set
                final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize;

                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

                if (orientation != null) {
                    int orientationInt = Integer.valueOf(orientation);
                    int angle = 0;
                    Matrix matrix = new Matrix();

                    if (orientationInt == ExifInterface.ORIENTATION_ROTATE_90) {
                        angle = 90;
                    } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_180) {
                        angle = 180;
                    } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_270) {
                        angle = 270;
                    }
                    if (angle != 0) {
                        matrix.postRotate(angle);
                    }
                    // The rotated copy replaces the decoded bitmap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }

        return bitmap;
    }

    public static Drawable getDrawableFromBytes(Context context, byte[] data, int reqWidth, int reqHeight) {
        Bitmap originalBitmap = decodeBitmapFromBytes(context, data, reqWidth, reqHeight, null);
        // Passes no orientation, so the drawable is never rotated.
        return originalBitmap != null ? new BitmapDrawable(originalBitmap) : null;
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits. Masking with 0xFF turns byte -1 into 255,
        // giving "ff", and byte 10 gives "a", which is padded to "0a". Null or empty input returns
        // null, not an empty string.
        StringBuilder hexString = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(hex);
            }
            return hexString.toString();
        }
        return null;
    }

    /**
     * Returns the extension whose signature begins with the first three bytes of data, or is itself
     * their start (bmp), or null if none does.
     */
    public static String detectFileType(byte[] data) {
        byte[] headerbytes = new byte[3];
        // data must hold at least three bytes, or arraycopy throws; a null array also throws.
        System.arraycopy(data, 0, headerbytes, 0, headerbytes.length);
        // Uppercased because bytesToHex produces lowercase while the table values are uppercase.
        String headerHex = bytesToHex(headerbytes).toUpperCase(Locale.ENGLISH);
        for (Map.Entry<String, String> e : fileSignatures.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            // Only the first three bytes are compared, as six uppercase hex digits, against the
            // start of each signature, or a shorter signature against their start. Where several
            // signatures share those bytes, the key returned follows HashMap iteration order,
            // which is unspecified.
            if (value.startsWith(headerHex) || headerHex.startsWith(value)) {
                return key;
            }
        }

        // Reached when no signature shares its start with the three header bytes.
        return null;
    }


}
