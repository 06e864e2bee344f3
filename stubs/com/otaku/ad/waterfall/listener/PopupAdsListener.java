/*
 * Stand-in for the ad waterfall's PopupAdsListener (ad service, not served here).
 */
package com.otaku.ad.waterfall.listener;

public interface PopupAdsListener {
    void OnShowFail();

    void OnClose();
}
