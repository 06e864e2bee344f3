/*
 * Built with a screen choice, a content Uri and a listener, then executed once. doInBackground
 * opens the Uri through the content resolver, streams it into WallpaperManager and reports true or
 * false. onPostExecute runs on the main thread and calls the listener only for true, so a failure
 * shows up only in the debug log.
 */
package com.dradevel.zerotwo.wallpaper.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.dradevel.zerotwo.wallpaper.util.LogDebug;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the image at the Uri as the wallpaper of the chosen screen(s) off the main thread. The
 * listener hears of a success only.
 */
public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
    private final String TAG = this.getClass().getSimpleName();
    private WallpaperType mType;
    private Context mContext;
    private Uri mUri;
    private OnSetWallpaperListener mListener;

    public SetWallpaperTask(WallpaperType type, Context context, Uri uri, OnSetWallpaperListener listener) {
        mType = type;
        mContext = context;
        mUri = uri;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        WallpaperManager manager = WallpaperManager.getInstance(mContext);
        try {
            InputStream in = mContext.getContentResolver().openInputStream(mUri);
            try {
                // Below API 24 there is no lock-screen wallpaper: the home screen is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    manager.setStream(in);
                } else {
                    // HOME maps to FLAG_SYSTEM, LOCK maps to FLAG_LOCK, and BOTH, the remaining
                    // case, maps to both flags ORed together.
                    int which = mType == WallpaperType.HOME ? WallpaperManager.FLAG_SYSTEM
                            : mType == WallpaperType.LOCK ? WallpaperManager.FLAG_LOCK
                            : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                    // A null crop uses the whole image, and true allows the wallpaper to be backed
                    // up.
                    manager.setStream(in, null, true, which);
                }
            } finally {
                // Closed in finally so the stream is released even when setStream throws.
                in.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, for example a SecurityException from the resolver or
            // the wallpaper manager, so the task reports false instead of throwing.
            LogDebug.e(TAG, "setWallpaper " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            mListener.OnSetWallpaperSuccess();
        }
    }

    public interface OnSetWallpaperListener {
        void OnSetWallpaperSuccess();
    }
}
