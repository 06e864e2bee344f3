/*
 * Shows one album's photos in a swipeable pager and acts on the photo currently shown. The actions
 * are: crop and set it as wallpaper, save it to storage, share it, or open it full screen.
 * `mPhoto` tracks the page on screen and is read by every action. Each action first downloads the
 * image through Glide, copies or decodes it on a background task, and finishes in a callback. One
 * progress dialog is shared by all actions, shown while work runs and hidden on completion,
 * failure or pause. Saving is gated by a storage permission on releases before API 33.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.dradevel.zerotwo.wallpaper.ui.adapter.PhotoOnlinePagerAdapter;
import com.dradevel.zerotwo.wallpaper.ui.dialog.WallpaperTypeDialog;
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

public class PhotoOnlineViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Package-private so the generated binder can assign it; it stays null until
     * `ButterKnife.bind` runs.
     */
    Toolbar mToolbar;
    ViewPager mPhotoPager;
    private Context mContext;
    private String mAlbum;
    /**
     * Replaced in `onCreate` by the album's list, which also backs the pager adapter, so page
     * positions index into it.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    /**
     * The photo on the current page; set at start and on every page change. It stays null if the
     * album list is empty.
     */
    private Photo mPhoto;
    ProgressDialog mProgressDialog;
    /**
     * The only request code used for permissions here.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_online_view);
        // Must follow `setContentView`, because the binder looks up the toolbar, pager and buttons
        // in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        AdsManager.getInstance().showBanner(PhotoOnlineViewActivity.this, findViewById(R.id.banner));
        mProgressDialog = new ProgressDialog(this);
        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps `mPhoto` in step with the visible page so the buttons act on what the user
                // sees. A popup ad is requested on every page change.
                mPhoto = mPhotoList.get(position);
                AdsManager.getInstance().showPopup(PhotoOnlineViewActivity.this, new PopupAdsListener() {
                    @Override
                    public void OnShowFail() {

                    }

                    @Override
                    public void OnClose() {

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Intent intent = getIntent();
        mAlbum = intent.getStringExtra("album");
        String signature = intent.getStringExtra("extra_photo_click_signature");
        mPhotoList = DBFactory.getInstance().getAlbumPhotoList(mAlbum);
        int index = 0;
        // Defaults to 0, so a missing or unmatched signature opens the first photo.
        int itemclick = 0;

        // Start on the photo whose path matches the clicked signature
        try {
            // Linear search by path. For example, with paths [a, b, c] and signature "b", the loop
            // stops at index 1 and the pager opens on the second photo. If the signature is null,
            // nothing matches, the log line repeats once per photo, and the pager starts at 0.
            while (index < mPhotoList.size()) {
                if (signature == null) {
                    LogDebug.d(TAG, "signature null");
                }
                if (signature != null && signature.equals(mPhotoList.get(index).getPath())) {
                    itemclick = index;
                    break;
                } else {
                    index++;
                }
            }
            // On an empty album `get(0)` throws; the catch logs it and leaves `mPhoto` null.
            mPhoto = mPhotoList.get(itemclick);
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }

        mPhotoPager.setAdapter(new PhotoOnlinePagerAdapter(getSupportFragmentManager(), mPhotoList));
        mPhotoPager.setCurrentItem(itemclick);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the spinner so it does not outlive the visible activity.
        hideProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri uri = UCrop.getOutput(data);
                // Below API 24 only the home wallpaper is set. From API 24 a dialog lets the user
                // choose where the cropped image goes.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    setWallpaper(WallpaperType.HOME, uri);
                }else{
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
        // Checked apart from the request code, so any result carrying the crop error code is
        // reported as a crop failure.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }


    public void onFeatureWallpaperClick() {
        // Downloads the original to Glide's file cache before copying it. The spinner appears only
        // once the download is ready, so the download itself runs without one.
        Glide.with(mContext).downloadOnly().load(mPhoto.getPath()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                showProgressDialog(getString(R.string.please_wait));
                new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                    @Override
                    public void OnCopyFileSuccess(String outputFile) {
                        LogDebug.d(TAG, "OnCopyFileSuccess");
                        startCrop(Uri.parse("file://" + outputFile));
                        hideProgressDialog();
                    }
                }).execute();
            }
        });

    }

    public void onFeatureSaveClick() {
        // Saving goes through the permission gate, which calls `savePhoto` once access is
        // confirmed.
        requestStoragePermission();
    }

    public void onFeatureShareClick() {
        sharePhoto();
    }

    public void onFeatureFullScreenClick() {
        Intent intent = new Intent(mContext, FullscreenPhotoActivity.class);
        LogDebug.i(TAG, "start fullscreen: " + mAlbum);
        intent.putExtra("album", mAlbum);
        // Uses the pager's position rather than `mPhoto`, so the full-screen view opens on the
        // page shown now.
        int index = mPhotoPager.getCurrentItem();
        try {
            intent.putExtra("extra_photo_click_signature", mPhotoList.get(index).getPath());
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }
        startActivity(intent);
        // Finishing removes this viewer from the back stack, so leaving full screen does not
        // return here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void showProgressDialog(String msg) {
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays until code hides it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        // Guards calls that could come before `onCreate` creates the dialog.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    private void startCrop(@NonNull Uri uri) {
        // A fixed name in app-private storage; each crop overwrites the previous output.
        String destinationFileName = "photo_temp.jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(mContext.getFilesDir(), destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(this);
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.ucrop_exception), Toast.LENGTH_SHORT).show();
        }
    }

    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        int deviceWidth = DisplayResolution.getWidth(mContext);
        int deviceHeight = DisplayResolution.getHeight(mContext);
        // The first argument selects the default ratio by zero-based index. Index 2 is the
        // device-resolution entry, so a 1080 x 1920 screen opens with a 1080:1920 crop frame.
        options.setAspectRatioOptions(2,
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("1:2", 1, 2),
                new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), deviceWidth, deviceHeight),
                new AspectRatio("3:4", 3, 4),
                new AspectRatio("9:16", 9, 16));
        return uCrop.withOptions(options);
    }

    private void setWallpaper(WallpaperType wallpaperType, Uri uri) {
        // The spinner is hidden in the success callback.
        showProgressDialog(getString(R.string.setting_wallpaper));
        LogDebug.d(TAG, "setWallpaper " + wallpaperType);
        new SetWallpaperTask(wallpaperType, mContext, uri, new SetWallpaperTask.OnSetWallpaperListener() {
            @Override
            public void OnSetWallpaperSuccess() {
                // The activity may already be paused or gone when the task finishes, so a failing
                // dismiss is logged instead of thrown.
                try {
                    hideProgressDialog();
                } catch (Exception e) {
                    LogDebug.e(TAG, "hideProgressDialog exception: " + e.getMessage());
                }
                AdsManager.getInstance().showPopup(PhotoOnlineViewActivity.this, new PopupAdsListener() {
                    @Override
                    public void OnShowFail() {

                    }

                    @Override
                    public void OnClose() {

                    }
                });
            }
        }).execute();
    }

    /**
     * Unlike the wallpaper action, the spinner is shown before the download starts. It is hidden
     * once the share chooser has been launched, or when the download fails.
     */
    private void sharePhoto() {
        showProgressDialog(getString(R.string.please_wait));
        Glide.with(mContext).downloadOnly().load(mPhoto.getPath()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                    @Override
                    public void OnCopyFileSuccess(String outputFile) {
                        // Waits one second after the copy before building the share intent and
                        // launching the chooser. The spinner is hidden after the chooser launches.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // Lets the receiving app read the content URI without any storage
                                // permission.
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The authority string must match a `FileProvider` declared in the
                                // manifest, or `getUriForFile` throws.
                                Uri uri = FileProvider.getUriForFile(mContext, "com.dradevel.zerotwo.wallpaper", new File(outputFile));
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                mContext.startActivity(Intent.createChooser(shareIntent, ""));
                                hideProgressDialog();
                            }
                        }, 1000L);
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

    private void savePhoto() {
        showProgressDialog(getString(R.string.please_wait));
        // Decodes the photo to a Bitmap and saves it under a name built from the current day,
        // month, year, hour, minute and second. A failed load or save hides the spinner and says so.
        Glide.with(mContext).asBitmap().load(mPhoto.getPath()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The pattern gives two-digit fields joined by underscores, with a four-digit
                // year. Two saves within the same second produce the same name.
                final SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                new ImageSaver(mContext,
                        resource,
                        "ZeroTwo-Wallpaper",
                        sdf.format(new Date()),
                        new ImageSaver.ImageSaverListener() {
                            @Override
                            public void onSaveSuccess(String imagePath) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(mContext, getString(R.string.save_success) + imagePath, Toast.LENGTH_LONG).show();
                                        AdsManager.getInstance().showPopup(PhotoOnlineViewActivity.this, new PopupAdsListener() {
                                            @Override
                                            public void OnShowFail() {

                                            }

                                            @Override
                                            public void OnClose() {

                                            }
                                        });
                                    }
                                }, 1000L);
                            }

                            @Override
                            public void onSaveFail(String imagePath, String msg) {
                                hideProgressDialog();
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                hideProgressDialog();
                Toast.makeText(mContext, getString(R.string.load_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void requestStoragePermission() {
        // WRITE_EXTERNAL_STORAGE applies only below API 33. From API 33 the save proceeds without
        // asking.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String[] perms =
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
            if (EasyPermissions.hasPermissions(PhotoOnlineViewActivity.this, perms)) {
                savePhoto();
            } else {
                // Shows the rationale text if needed, then asks. The outcome returns through
                // `onRequestPermissionsResult`.
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                        RC_WRITE_EXTERNAL_STORAGE_PERM, perms);
            }
        }else{
            savePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls `onPermissionsGranted` or
        // `onPermissionsDenied` on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Ignores the request code, since code 1 is the only one requested here.
        savePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
