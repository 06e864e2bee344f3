/*
 * Each getInstance call wraps the given context in a new MenuUtil, and every public action builds
 * an intent and starts it from that context. Store links are built from the app's own package
 * name. The fanpage and the shop URL come from SharedPreferenceFactory, and in-app pages go
 * through WebviewActivity.
 */
package com.dradevel.zerotwo.wallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.config.fanpage.Fanpage;
import com.dradevel.zerotwo.wallpaper.ui.activity.WebviewActivity;

/**
 * The drawer's and the footer's actions, each started from the given context.
 */
public class MenuUtil {
    private Context mContext;

    private MenuUtil(Context context) {
        mContext = context;
    }

    public static MenuUtil getInstance(Context context) {
        return new MenuUtil(context);
    }

    private String storeLink() {
        // Shared by share and rate, so both point at this app's own store page.
        return "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
    }

    private void view(String url) {
        // ACTION_VIEW lets the system choose which app handles the URL, for example a browser.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void openWebview(String url) {
        Intent intent = new Intent(mContext, WebviewActivity.class);
        // The key must match the "url" extra that WebviewActivity reads.
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, storeLink());
        mContext.startActivity(Intent.createChooser(intent, ""));
    }

    public void rate() {
        view(storeLink());
    }

    public void privatePolicy() {
        openWebview(mContext.getString(R.string.privacy_policy_url));
    }

    /**
     * Opens the fanpage saved from the remote config; nothing happens while none is saved or it is
     * disabled.
     */
    public void fb() {
        Fanpage fanpage = SharedPreferenceFactory.getInstance().getFanpage();
        if (fanpage != null && fanpage.isEnable()) {
            view(fanpage.getLink());
        }
    }

    public void moreapp() {
        view(mContext.getString(R.string.more_app_url));
    }

    public void shopping() {
        // getShopUrl gives null until a shop URL has been saved.
        openWebview(SharedPreferenceFactory.getInstance().getShopUrl());
    }
}
