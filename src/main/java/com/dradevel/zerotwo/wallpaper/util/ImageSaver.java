/*
 * Run it once with execute. doInBackground builds the target file under public external storage,
 * creates the folder if needed and writes the bitmap, recording any IOException message in mError.
 * onPostExecute then reads mError on the main thread. It either calls onSaveFail, or scans the
 * file into the media store and calls onSaveSuccess. The path reaches the listener in both cases.
 */
package com.dradevel.zerotwo.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as Pictures/&lt;folder&gt;/&lt;name&gt;.jpg off the main thread, makes it known to the media
 * store and reports the path on the main thread.
 */
public class ImageSaver extends AsyncTask<Void, Void, String> {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private Bitmap mBitmap;
    private String mFolder;
    private String mName;
    private ImageSaverListener mListener;
    /**
     * Stays null on success. Any caught failure sets it, even when the exception message is null,
     * since String.valueOf turns that into "null".
     */
    private String mError;

    public ImageSaver(Context context, Bitmap bitmap, String folder, String name, ImageSaverListener listener) {
        mContext = context;
        mBitmap = bitmap;
        mFolder = folder;
        mName = name;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mFolder);
        File file = new File(folder, mName + ".jpg");
        try {
            // exists is tested first because mkdirs returns false for a folder that is already
            // there.
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            // An existing file of the same name is truncated and overwritten.
            FileOutputStream out = new FileOutputStream(file);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closed in finally so the file handle is released even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            LogDebug.e(TAG, e.getMessage());
            mError = String.valueOf(e.getMessage());
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (mError != null) {
            mListener.onSaveFail(path, mError);
            return;
        }
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/jpeg"}, null);
        mListener.onSaveSuccess(path);
    }

    public interface ImageSaverListener {
        void onSaveSuccess(String path);

        void onSaveFail(String path, String message);
    }
}
