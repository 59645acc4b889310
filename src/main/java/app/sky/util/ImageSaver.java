package app.sky.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves images and registers them with the media scanner
 */
public final class ImageSaver {
    /**
     * Uses a 24-hour clock, so morning and evening shots at the same time get different names.
     * SimpleDateFormat is not thread-safe, so calls that share it must not overlap.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyy-HHmmss.SSS", Locale.ENGLISH);

    public static final void saveBitmapAndScan(
        Context context,
        Bitmap bitmap,
        String imageTitlePrefix,
        File destinationDir
    ) {

        // Make sure the destination directory exists
        ensureDirectory(destinationDir);

        // The file name is the prefix, a dash and the timestamp, with a .jpeg extension.
        String imageTitle = imageTitlePrefix + "-" + timestampFormat.format(new Date());
        File destinationFile = new File(destinationDir, imageTitle + ".jpeg");

        // Writes the JPEG before telling the media scanner, so the scan finds the finished file.
        compressBitmapToFile(bitmap, destinationFile, Bitmap.CompressFormat.JPEG);

        // Notify the media scanner about the new file
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(destinationFile));

        context.sendBroadcast(mediaScanIntent);
    }

    public static final void ensureDirectory(File destinationDir) {
        // mkdirs returns false for a directory that already exists, so only a directory still
        // missing is an error.
        if (!destinationDir.mkdirs()) {
            if (!destinationDir.exists()) {
                throw new RuntimeException("Failed to create directory " + destinationDir.getAbsolutePath());
            }
        }
    }

    public static final void compressBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 asks for the highest quality; the stream closes even when compression
            // fails, and a failed compression fails the save.
            if (!bitmap.compress(compressFormat, 100, out)) {
                throw new IOException("Failed to compress bitmap to " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            // The empty or partial file is not kept.
            file.delete();
            // Hands the IOException on unchanged and unchecked; the throw is never reached but
            // satisfies the compiler.
            throw ImageSaver.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
