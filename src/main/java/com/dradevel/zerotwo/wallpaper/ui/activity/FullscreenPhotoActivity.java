/*
 * Shows one album's photos in a swipeable full-screen pager and lets the user set, save or share
 * the photo on screen. onCreate loads the album named by the "album" extra and opens the page
 * whose path matches the "extra_photo_click_signature" extra; each page change then updates
 * mPhoto, which the feature buttons act on. Setting a wallpaper downloads the file, copies it to a
 * temp file, crops it with UCrop and applies it from onActivityResult through SetWallpaperTask.
 * Saving first passes a storage permission check, and sharing copies the file and sends a content
 * URI. Leaving, by button or back, reopens PhotoOnlineViewActivity on the current photo.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.task.CopyFileAsynctask;
import com.dradevel.zerotwo.wallpaper.task.CopyType;
import com.dradevel.zerotwo.wallpaper.ui.adapter.PhotoFullscreenAdapter;
import com.dradevel.zerotwo.wallpaper.ui.dialog.WallpaperTypeDialog;
import com.dradevel.zerotwo.wallpaper.ui.helper.MyViewPager;
import com.dradevel.zerotwo.wallpaper.util.DisplayResolution;
import com.dradevel.zerotwo.wallpaper.util.ImageSaver;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;
import com.dradevel.zerotwo.wallpaper.wallpaper.SetWallpaperTask;
import com.dradevel.zerotwo.wallpaper.wallpaper.WallpaperType;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FullscreenPhotoActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * mContentView and mFeatureBar are filled by ButterKnife.bind in onCreate and are null before
     * that call.
     */
    MyViewPager mContentView;
    LinearLayout mFeatureBar;

    /**
     * A single dialog is reused by the wallpaper, save and share flows, so a later show replaces
     * the message of an earlier one.
     */
    ProgressDialog mProgressDialog;
    private Uri mWallpaperUri;
    private Context mContext;
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    /**
     * The photo the buttons act on: set in onCreate to the opening page and updated on every page
     * change; it stays null if the album list is empty.
     */
    private Photo mPhoto;
    private String mAlbum;

    private final int CODE_REQUEST_SET_WALLPAPER = 111;
    /**
     * Passed to EasyPermissions for the storage prompt; onPermissionsGranted does not check it and
     * always saves.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;

    @SuppressLint("NewApi")
    public void onFeatureWallpaperClick() {
        // downloadOnly yields the cached source file rather than a decoded image, so the copy and
        // the crop start from the full file.
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // Here the dialog appears only once the download has finished, and it is
                        // hidden right after the crop screen is launched.
                        showProgressDialog(getString(R.string.please_wait));
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                LogDebug.d(TAG, "OnCopyFileSuccess");
                                // The copy reports a plain filesystem path, which is turned into a
                                // file URI to serve as UCrop's source.
                                Uri uri = Uri.parse("file://" + outputPath);
                                startCrop(uri);
                                hideProgressDialog();
                            }
                        }).execute();
                    }
                });
    }

    public void onFeatureSaveClick() {
        // On older Android versions saving needs the storage permission, so the click goes through
        // the check, which calls savePhoto once it is allowed.
        requestStoragePermission();
    }

    public void onFeatureShareClick() {
        sharePhoto();
    }

    public void onFeatureExitClick() {
        backToPhotoViewActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the activity itself; Glide, the dialogs and the copy tasks all take it as their
        // context.
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_photo);
        // This must run after setContentView so the views exist; it fills mContentView and
        // mFeatureBar, which are used just below.
        ButterKnife.bind(this);
        AdsManager.getInstance().showBanner(this, findViewById(R.id.banner));
        mProgressDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        mAlbum = intent.getStringExtra("album");
        String signature = intent.getStringExtra("extra_photo_click_signature");
        LogDebug.i(TAG, "signature: " + signature);

        mContentView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page updates mPhoto, so the wallpaper, save and share actions
                // follow what is on screen; the same change also asks AdsManager for a popup.
                mPhoto = mPhotoList.get(position);
                AdsManager.getInstance().showPopup(FullscreenPhotoActivity.this, new PopupAdsListener() {
                    @Override
                    public void OnClose() {
                    }

                    @Override
                    public void OnShowFail() {

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This replaces the empty initial list, and it must happen before setAdapter because both
        // the adapter and the page listener read mPhotoList.
        mPhotoList = DBFactory.getInstance().getAlbumPhotoList(mAlbum);
        LogDebug.i(TAG, "mPhotoList: " + mPhotoList.size() + "  " + mAlbum);
        mContentView.setAdapter(new PhotoFullscreenAdapter(mContext, mPhotoList, new PhotoFullscreenAdapter.OnPhotoViewClickListener() {
            @Override
            public void OnPhotoViewClick() {
                toggle();
            }
        }));

        // Example: with paths [a, b, c] and signature b, the loop stops at i = 1; with a null or
        // unmatched signature position stays 0, the first photo.
        int position = 0;
        try {
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (signature != null) {
                    if (signature.equals(mPhotoList.get(i).getPath())) {
                        position = i;
                        break;
                    }
                }
            }
            mPhoto = mPhotoList.get(position);
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }

        mContentView.setCurrentItem(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any dialog that is still up when the activity leaves the foreground, for
        // example while the crop screen or the share chooser is open.
        hideProgressDialog();
    }

    protected void showProgressDialog(String message) {
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so a back press cannot close the dialog while a download or copy is
        // still running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void sharePhoto() {
        // In this flow the dialog is shown before the download starts, so onLoadFailed must
        // dismiss it as well as the success path.
        showProgressDialog(getString(R.string.please_wait));

        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                    // Hold background operation for 1 seconds.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            // The read grant lets the app that receives the share
                                            // open the content URI.
                                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            // FileProvider turns the temp file into a content URI;
                                            // the authority must match a provider declared for the
                                            // app, otherwise getUriForFile throws
                                            // IllegalArgumentException.
                                            Uri uri = FileProvider.getUriForFile(
                                                    mContext,
                                                    "com.dradevel.zerotwo.wallpaper",
                                                    new File(outputPath)
                                            );
                                            share.setType("image/*");
                                            share.putExtra(Intent.EXTRA_STREAM, uri);
                                            // Always shows a chooser, with an empty title, instead
                                            // of sending straight to a default app.
                                            mContext.startActivity(Intent.createChooser(share, ""));
                                            hideProgressDialog();
                                        }
                                    }, 1000);
                            }
                        }).execute();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.load_fail), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Decodes the photo to a bitmap and saves it under a name built from the current time. The
     * dialog stays up until the save succeeds or fails.
     */
    private void savePhoto() {
        showProgressDialog(getString(R.string.please_wait));
        Glide.with(mContext)
                .asBitmap()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    // asBitmap decodes the image, because ImageSaver takes a Bitmap rather than a
                    // file.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Uses the 24-hour "HH". For example, 14:05:09 ends in "_14_05_09".
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                        // The task runs on AsyncTask.THREAD_POOL_EXECUTOR, so it runs alongside
                        // other tasks instead of waiting behind them on the default serial
                        // executor.
                        new ImageSaver(mContext, resource, "ZeroTwo-Wallpaper", dateFormat.format(new Date()), new ImageSaver.ImageSaverListener() {
                            @Override
                            public void onSaveSuccess(String path) {
                                // Hold background operation for 1 seconds.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(mContext, getString(R.string.save_success) + path, Toast.LENGTH_LONG).show();
                                        AdsManager.getInstance().showPopup(FullscreenPhotoActivity.this, new PopupAdsListener() {
                                            @Override
                                            public void OnClose() {

                                            }
                                            @Override
                                            public void OnShowFail() {

                                            }
                                        });
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onSaveFail(String path, String message) {
                                // On failure the dialog is dismissed at once, without the
                                // one-second hold used on success, and the saver's message is
                                // shown.
                                hideProgressDialog();
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }

                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // If the image cannot be loaded, ImageSaver never runs, so the dialog must
                        // be dismissed here.
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.load_fail), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void requestStoragePermission() {
        // From Android 13 (TIRAMISU) on, WRITE_EXTERNAL_STORAGE is no longer granted to apps, so
        // the save goes ahead without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                savePhoto();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), RC_WRITE_EXTERNAL_STORAGE_PERM, perms);
            }
        } else {
            savePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        savePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Reopens the list screen with the album and the current photo's path in the same extras that
     * onCreate reads, then finishes so this screen leaves the back stack.
     */
    private void backToPhotoViewActivity() {
        Intent intent = new Intent(mContext, PhotoOnlineViewActivity.class);
        intent.putExtra("album", mAlbum);
        // Reads the pager's current item rather than mPhoto, so the path matches the page on
        // screen.
        int position = mContentView.getCurrentItem();
        intent.putExtra("extra_photo_click_signature", mPhotoList.get(position).getPath());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backToPhotoViewActivity();
    }

    /**
     * Called from the adapter's photo tap: a visible bar is hidden at once, and a hidden one is
     * shown and then hidden again by the delayed runnable.
     */
    private void toggle() {
        if (mFeatureBar.getVisibility() == View.VISIBLE) {
            mFeatureBar.setVisibility(View.GONE);
        } else {
            mFeatureBar.setVisibility(View.VISIBLE);
            // Hold 6 seconds to hide feature bar.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFeatureBar.setVisibility(View.GONE);
                }
            }, 6000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished crop reaches the wallpaper step; a cancelled crop returns another code
        // and does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                // UCrop.getOutput gives the destination URI that startCrop passed to UCrop.of.
                final Uri uri = UCrop.getOutput(data);
                // Before Android 7.0 (N) the platform cannot set a separate lock-screen wallpaper,
                // so HOME is used without asking; from N on, a dialog picks the WallpaperType.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    setWallpaper(WallpaperType.HOME, uri);
                } else {
                    WallpaperTypeDialog dialog = new WallpaperTypeDialog();
                    dialog.setOnWallpaperTypeSelectListener(new WallpaperTypeDialog.OnWallpaperTypeSelectListener() {
                        @Override
                        public void OnWallpaperTypeSelect(WallpaperType wallpaperType) {
                            LogDebug.d(TAG, "OnWallpaperTypeSelect " + wallpaperType);
                            setWallpaper(wallpaperType, uri);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "wallpaper_type_dialog");
                }
            }
        }

        // Checked apart from RESULT_OK because UCrop reports failures through its own result code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void startCrop(@NonNull Uri uri) {
        // Uses a fixed name in the app-private files directory, so each crop overwrites the
        // previous output.
        String destinationFileName = "photo_temp.jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(mContext.getFilesDir(), destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(FullscreenPhotoActivity.this);
    }

    private void handleCropError(@Nullable Intent result) {
        final Throwable cropError = UCrop.getError(result);
        // Falls back to a generic message when UCrop returns no Throwable.
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.ucrop_exception), Toast.LENGTH_SHORT).show();
        }
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        int width = DisplayResolution.getWidth(mContext);
        int height = DisplayResolution.getHeight(mContext);
        // The first argument 2 selects the third entry, the device-resolution ratio, as the
        // default; for example, a 1080 by 2340 screen gives a 1080:2340 ratio.
        options.setAspectRatioOptions(2,
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("1:2", 1, 2),
                new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), width, height),
                new AspectRatio("3:4", 3, 4),
                new AspectRatio("9:16", 9, 16)
                );
        return uCrop.withOptions(options);
    }

    private void setWallpaper(final WallpaperType type, final Uri uri) {
        // The dialog shown here is dismissed only in the success callback.
        showProgressDialog(getString(R.string.setting_wallpaper));
        LogDebug.d(TAG, "setWallpaper " + type);
        new SetWallpaperTask(type, mContext, uri, new SetWallpaperTask.OnSetWallpaperListener() {
            @Override
            public void OnSetWallpaperSuccess() {
                // Dismissing is wrapped so that an exception from it is logged and the ad popup
                // still runs.
                try {
                    hideProgressDialog();
                } catch (Exception e) {
                    LogDebug.e(TAG, "hideProgressDialog exception: " + e.getMessage());
                }
                AdsManager.getInstance().showPopup(FullscreenPhotoActivity.this, new PopupAdsListener() {
                    @Override
                    public void OnClose() {

                    }
                    @Override
                    public void OnShowFail() {
                    }
                });
            }
        }).execute();
    }
}
