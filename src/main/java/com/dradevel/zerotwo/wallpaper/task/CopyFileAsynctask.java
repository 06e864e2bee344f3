/*
 * Copies an image file off the main thread, either to a fixed file in the app's private files
 * directory or to a time-named file in a public Pictures subfolder. The path is reported on the
 * main thread. The CopyType given to the constructor picks the destination, and both destinations
 * share copy().
 */
package com.dradevel.zerotwo.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CopyFileAsynctask extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private OnCopyFileListener mListener;
    private File mSource;
    private CopyType mType;
    private String mOutputPath;

    public CopyFileAsynctask(Context context, File source, CopyType type, OnCopyFileListener listener) {
        mContext = context;
        mListener = listener;
        this.mSource = source;
        this.mType = type;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        switch (mType) {
            case COPY_TEMP_FILE:
                try {
                    // On IOException mOutputPath stays null, and that null is what the listener
                    // receives.
                    mOutputPath = copyTempPhoto(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case COPY_TO_SDCARD:
                try {
                    mOutputPath = savePhotoToExternal(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnCopyFileSuccess(mOutputPath);
    }

    private String copy(File src, File dst) throws IOException {
        FileInputStream in = new FileInputStream(src);
        // The nested try blocks close the output before the input. The input is closed even when
        // opening the output fails.
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 only at end of stream; with a non-empty buffer it never returns
                // 0, so the loop copies every byte.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return dst.getAbsolutePath();
    }

    public String copyTempPhoto(File src) throws IOException {
        // The name is the same on every call, so each temp copy overwrites the previous one.
        File dst = new File(mContext.getFilesDir(), "photo_temp.jpg");
        return copy(src, dst);
    }

    public String savePhotoToExternal(File src) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ZeroTwo-Wallpaper");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name has one-second resolution, so two saves within the same second write to the
        // same file and the later one overwrites the earlier.
        String name = DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date()).toString() + ".jpg";
        String path = folder.getPath() + File.separator + name;
        File dst = new File(path);
        copy(src, dst);
        return path;
    }

    public interface OnCopyFileListener {
        void OnCopyFileSuccess(String outFilePath);
    }
}
