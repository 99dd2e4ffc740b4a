/*
 * Static helpers that move bytes between assets, files, content URIs and bitmaps on local storage.
 * copyAssetToFile, copyFileAsync and copyFile feed an asset stream or a file stream into the
 * shared copy loop. That loop opens a FileOutputStream at targetDir + '/' + fileName, pumps the
 * source through a small buffer until read returns -1, then closes both streams. readText goes
 * through readStream, and writeText replaces a file's whole content, which UndoRedoHistory relies
 * on for its JSON files. copyUriToTemp depends on AppState.appContext being set before it is
 * called.
 */
package app.dev.watermark.io;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;

import app.dev.watermark.state.AppState;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Opens the named asset and hands the stream to copyStreamToFile, which closes it when copying
     * ends; targetDir must already exist because no directory is made here.
     */
    public static void copyAssetToFile(Context context, String assetName, String targetDir, String fileName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(assetName);
        copyStreamToFile(inputStream, targetDir, fileName);
    }

    public static void copyStream(FileInputStream inputStream, String targetDir, String fileName) throws IOException {
        // Replaces any existing file at the joined path; if targetDir does not exist the
        // FileOutputStream constructor throws FileNotFoundException.
        FileOutputStream outputStream = new FileOutputStream(targetDir + '/' + fileName);
        // Copies in 8-byte chunks; e.g. a 20-byte file takes reads of 8, 8 and 4 bytes, and a
        // fourth read returns -1 to end the loop.
        byte[] buffer = new byte[8];
        int bytesRead;

        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }

        // The caller's input stream is closed here too, so it cannot be reused after this call.
        inputStream.close();
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Same loop as copyStream but accepts any InputStream, which lets copyAssetToFile pass an
     * asset stream.
     */
    public static void copyStreamToFile(InputStream inputStream, String targetDir, String fileName) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(targetDir + '/' + fileName);
        byte[] buffer = new byte[8];
        int bytesRead;

        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }

        inputStream.close();
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Returns at once; the copy runs on a new thread and any failure, including a missing source,
     * is only printed, so the caller gets no signal of the outcome.
     */
    public static void copyFileAsync(String sourcePath, String targetDir, String fileName) {
        new Thread(() -> {
            try {
                File dir = new File(targetDir);
                if (!dir.exists()) {
                    // mkdir creates only the final directory level, so the parent of targetDir
                    // must already exist.
                    dir.mkdir();
                }
                FileInputStream inputStream = new FileInputStream(sourcePath);
                copyStream(inputStream, targetDir, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Writes the bitmap as PNG, a lossless format for which the quality value 100 has no effect;
     * errors are printed rather than thrown.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file as UTF-8 text; an unreadable file gives an empty string.
     */
    public static String readText(String filePath) {
        try {
            return readStream(new FileInputStream(filePath));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Every chunk is gathered in memory first, so the whole content is held at once before
        // decoding.
        byte[] buffer = new byte[8192];
        int bytesRead;
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            // Runs even when a read throws, and the exception still propagates to the caller.
            inputStream.close();
        }
        // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
        // split across two reads is still decoded whole.
        return outputStream.toString("UTF-8");
    }

    /**
     * Replaces the file's whole content with text via FileWriter, which uses the platform default
     * charset, UTF-8 on Android; errors are only printed.
     */
    public static void writeText(String text, String filePath) {
        try {
            File file = new File(filePath);
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a content URI into filesDir/temp_file/fileName and returns its absolute path, or an
     * empty string on any exception; a later call with the same fileName overwrites the earlier
     * copy.
     */
    public static String copyUriToTemp(Uri uri, String fileName) {
        try {
            // AppState.appContext must be set beforehand; if it is null the resulting
            // NullPointerException is caught and the method returns an empty string.
            ContentResolver resolver = AppState.appContext.getContentResolver();
            InputStream inputStream = resolver.openInputStream(uri);

            File tempDir = new File(AppState.appContext.getFilesDir(), "temp_file");
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }

            File tempFile = new File(tempDir, fileName);
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();

            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /** Copies a file into targetDir (made if missing); returns false when the copy fails. */
    public static boolean copyFile(String sourcePath, String targetDir, String fileName) {
        try {
            // mkdirs also creates missing parent directories; its result is ignored, and a failure
            // shows up as an IOException from the copy, giving false.
            new File(targetDir).mkdirs();
            copyStream(new FileInputStream(sourcePath), targetDir, fileName);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file path of a picked document: path when it was resolved, else a temp copy named after the uri. */
    public static String getFileName(Uri uri, String path) {
        // A null path, or one that does not exist on disk, falls back to copying the URI content.
        if (path != null && new File(path).exists()) {
            return path;
        }
        // Uses the text after the last '/' in the last path segment; e.g.
        // 'primary:Pictures/logo.png' yields 'logo.png', while a segment with no '/' is used whole
        // because lastIndexOf returns -1 and substring starts at 0.
        return copyUriToTemp(uri, uri.getLastPathSegment().substring(uri.getLastPathSegment().lastIndexOf('/') + 1));
    }
}
