/*
 * Stand-in for the ad waterfall's AdsManager (ad service, not served here). It checks the
 * platforms it is given, shows no banner and has no popup to show.
 */
package com.otaku.ad.waterfall;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.otaku.ad.waterfall.model.AdModel;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean testMode, AdModel... models) throws NotSupportPlatformException {
        for (AdModel model : models) {
            if (!"admob".equals(model.getPlatform()) && !"unity".equals(model.getPlatform())) {
                throw new NotSupportPlatformException(model.getPlatform());
            }
        }
    }

    public void showBanner(Activity activity, View container) {
    }

    public void showPopup(Activity activity, PopupAdsListener listener) {
        listener.OnShowFail();
    }
}
