/*
 * Main screen that shows the photos of album "zt" in a two-column staggered grid, fed 20 at a time
 * from a list read once from the database. onCreate binds views with ButterKnife, builds the
 * toolbar and drawer, asks for notification permission, shows a banner, fills the version label
 * and sets up the grid. The adapter gets page 0 first, and the endless-scroll listener appends
 * later pages after a 2-second delay. onResume counts opens in shared preferences and shows the
 * animated shop button on every fifth one. onBackPressed closes an open drawer first, then either
 * finishes or shows a rating dialog, depending on stored flags.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.NeverRateAppListener;
import angtrim.com.fivestarslibrary.NotNowListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.ui.adapter.PhotoOnlineAdapter;
import com.dradevel.zerotwo.wallpaper.ui.helper.EndlessRecyclerViewScrollListener;
import com.dradevel.zerotwo.wallpaper.util.InternetConnectionUtil;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;
import com.dradevel.zerotwo.wallpaper.util.MenuUtil;
import com.dradevel.zerotwo.wallpaper.util.SharedPreferenceFactory;
import com.otaku.ad.waterfall.AdsManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Taken from the runtime class, so log lines carry "MainActivity" or a subclass's name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private PhotoOnlineAdapter mAdapter;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private Context mContext;
    /**
     * The full photo list for the album, which onCreate replaces; getCurrentPageList slices pages
     * from it and the adapter only ever gets those slices.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();

    /**
     * These fields are package-private and unannotated at runtime because the generated binder
     * assigns them directly in ButterKnife.bind.
     */
    @BindView(R.id.drawerlayout)
    DrawerLayout mDrawer;
    @BindView(R.id.btn_gif_shop)
    ImageView mBtnGifShop;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.lv_photo)
    RecyclerView mLvPhoto;
    @BindView(R.id.load_init)
    RelativeLayout mProgressBar;
    @BindView(R.id.load_more_progress)
    RelativeLayout mLoadmoreProgressBar;

    @OnClick(R.id.btn_gif_shop)
    public void gifShopClicked() {
        MenuUtil.getInstance(this).shopping();
    }


    /**
     * Needs mDrawer to be bound already, which is why onCreate calls it after ButterKnife.bind.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The app name string is used for both the open and close accessibility descriptions; the
        // overrides keep the default toggle behaviour and add footer handling.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // The footer is looked up on every drawer event instead of being bound; it is
                // hidden while the drawer is open and shown again when it closes.
                RelativeLayout footer = findViewById(R.id.footer);

                footer.setVisibility(View.GONE);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                RelativeLayout footer = findViewById(R.id.footer);
                footer.setVisibility(View.VISIBLE);
            }
        };
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(actionBarDrawerToggle);
        // syncState matches the toolbar's indicator to the drawer's current open or closed state
        // after the listener is attached.
        actionBarDrawerToggle.syncState();
    }

    //region OnClickListener
    @OnClick(R.id.menu_action_share)
    public void onMenuShareClicked() {
        // mContext is the activity itself, set in onCreate before binding, so it is assigned by
        // the time any bound click can fire.
        MenuUtil.getInstance(mContext).share();
    }

    @OnClick(R.id.menu_action_rate)
    public void onMenuRateClicked() {
        MenuUtil.getInstance(mContext).rate();
    }

    @OnClick(R.id.menu_action_privacy_policy)
    public void onMenuPolicyClicked() {
        MenuUtil.getInstance(mContext).privatePolicy();
    }

    @OnClick(R.id.menu_action_fb)
    public void onMenuFbClicked() {
        MenuUtil.getInstance(mContext).fb();
    }

    @OnClick(R.id.menu_action_moreapp)
    public void onMenuMoreAppClicked() {
        MenuUtil.getInstance(mContext).moreapp();
    }

    @OnClick(R.id.btn_fb)
    public void onBtnFbClicked() {
        MenuUtil.getInstance(mContext).fb();
    }

    @OnClick(R.id.btn_shopping)
    public void onBtnShopClicked() {
        MenuUtil.getInstance(mContext).shopping();
    }
    //endregion


    // The result of the permission request is not used
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                } else {
                }
            });

    /**
     * Called from onCreate, so on API 33 and above the system prompt can reappear on each creation
     * until the permission is granted or the rationale flag becomes true.
     */
    private void askNotificationPermission() {
        // Only needed on API level 33 (TIRAMISU) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // Already granted
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // No rationale is shown and the permission is not requested
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The fullscreen flag is set before setContentView so the layout is first drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Binding must come before setupToolbar and every use of the @BindView fields below, which
        // are null until then.
        ButterKnife.bind(this);

        setupToolbar();

        askNotificationPermission();

        AdsManager.getInstance().showBanner(this, findViewById(R.id.banner));


        String url = SharedPreferenceFactory.getInstance().getShopUrl();
        // The shop button shows only for a non-null value that contains "http" anywhere; an empty
        // value or one like "shop" hides it.
        if (url != null && url.length() > 0 && url.contains("http")) {
            findViewById(R.id.btn_shopping).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_shopping).setVisibility(View.GONE);
        }


        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for the basic package record, which includes versionName used for the
            // label.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        tvVersion.setText(getString(R.string.version) + " " + version);

        // The missing connection only triggers a toast; setup and loading below continue anyway.
        if (!InternetConnectionUtil.checkConnection(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(staggeredGridLayoutManager);
        // With no item animator, appended pages appear without add animations in the staggered
        // grid.
        mLvPhoto.setItemAnimator(null);

        // The listener passes the next page index; the callback shows the footer spinner and
        // appends that page's slice after the delay.
        mLvPhoto.addOnScrollListener(new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                mLoadmoreProgressBar.setVisibility(View.VISIBLE);

                // The no-argument Handler binds to the looper of the scrolling thread, the main
                // thread, so the delayed run can touch the adapter and views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mAdapter is assigned further down, but onLoadMore only fires once there
                        // are items to scroll, and items only appear after the adapter is set.
                        mAdapter.addImages(getCurrentPageList(page));
                        mLoadmoreProgressBar.setVisibility(View.GONE);
                    }

                }, 2000);

            }
        });


        // Must run before the adapter is built, since getCurrentPageList(0) reads mPhotoList; page
        // 0 covers indices 0 to 19.
        mPhotoList = DBFactory.getInstance().getAlbumPhotoList("zt");

        mAdapter = new PhotoOnlineAdapter(getCurrentPageList(0), new PhotoOnlineAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(Photo photo) {
                Intent intent = new Intent(mContext, PhotoOnlineViewActivity.class);
                // The viewer gets the album key plus the clicked photo's path under
                // "extra_photo_click_signature" to locate that photo.
                intent.putExtra("album", "zt");
                intent.putExtra("extra_photo_click_signature", photo.getPath());
                startActivity(intent);
            }
        });
        mLvPhoto.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count rises on every resume, including returns from the photo viewer, not only on
        // app launches.
        SharedPreferenceFactory.getInstance().increaseOpenCount();
        LogDebug.i(TAG, "onResume_" + SharedPreferenceFactory.getInstance().getOpenCount());
        // With counts 5, 10, 15 and so on the shop GIF shows if the shop value passes the same
        // "http" check as onCreate; a count of 7 hides it.
        if (SharedPreferenceFactory.getInstance().getOpenCount() % 5 == 0) {
            String url = SharedPreferenceFactory.getInstance().getShopUrl();
            if (url != null && url.length() > 0 && url.contains("http")) {
                mBtnGifShop.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions().centerCrop();
                // asGif keeps the drawable animated, and centerCrop fills the ImageView's bounds.
                Glide.with(this).asGif().load(R.drawable.gif_shop).apply(requestOptions).into(mBtnGifShop);
            } else {
                mBtnGifShop.setVisibility(View.GONE);
            }
        } else {
            mBtnGifShop.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list for one 20-item page and never indexes past the end: with 45 photos, page
     * 2 gives first 40 and last min(59, 44) = 44, so 5 photos; page 3 gives first 60 above last
     * 44, an empty list. A null or empty mPhotoList also gives an empty list.
     */
    private ArrayList<Photo> getCurrentPageList(int page) {
        ArrayList<Photo> photos = new ArrayList<>();
        if (mPhotoList != null && mPhotoList.size() > 0) {
            int blockSize = 20;
            int first = page * blockSize;
            int last = ((page + 1) * blockSize) - 1;
            last = Math.min(last, mPhotoList.size() - 1);
            for (int index = first; index <= last; index++) {
                photos.add(mPhotoList.get(index));
            }
        }
        return photos;
    }

    @Override
    public void onBackPressed() {

        // Back with the drawer open only closes it; the exit logic runs on a later press.
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else {
            // Once this flag is set, back always finishes without any dialog.
            boolean neverRateApp = SharedPreferenceFactory.getInstance().getBoolean("never_show_rate_app", false);
            if (neverRateApp) {
                finish();
            } else {
                // A missing "first_launch" value reads as false, which leads to the dialog.
                boolean firstLaunch = SharedPreferenceFactory.getInstance().getBoolean("first_launch", false);
                if (!firstLaunch) {
                    // Review, negative-review and never-rate each set never_show_rate_app without
                    // finishing, so the activity stays open and the next back press exits. Not-now
                    // finishes without setting the flag, so the dialog returns on a later exit.
                    final FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, getResources().getString(R.string.email));
                    fiveStarsDialog
                            .setRateText(getResources().getString(R.string.rate_dialog_content))
                            .setTitle(getResources().getString(R.string.rate_dialog_title))
                            .setForceMode(true)
                            .setStarColor(Color.parseColor("#FFD600"))
                            .setReviewListener(new ReviewListener() {
                                @Override
                                public void onReview(int i) {
                                    LogDebug.i(TAG, "onReview");
                                    SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", true);
                                }
                            })
                            .setNegativeReviewListener(new NegativeReviewListener() {
                                @Override
                                public void onNegativeReview(int i) {
                                    LogDebug.i(TAG, "onNegativeReview");
                                    SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", true);
                                }
                            })
                            .setNeverRateAppListener(new NeverRateAppListener() {
                                @Override
                                public void OnNeverRateApp() {
                                    SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", true);
                                    LogDebug.i(TAG, "setNeverRateAppListener");
                                }
                            })
                            .setNotNowListener(new NotNowListener() {
                                @Override
                                public void OnNotNowReview() {
                                    finish();
                                }
                            })
                            .setUpperBound(4)
                            .showAfter(0);

                } else {
                    finish();
                }
            }
        }
    }


}
