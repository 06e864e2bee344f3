/*
 * Stand-in for the ad waterfall's AdModel (ad service, not served here): one platform's ids, of which it keeps the platform.
 */
package com.otaku.ad.waterfall.model;

public class AdModel {
    private final String platform;

    public AdModel(String platform, String appId, String bannerId, String popupId, String rewardId, String nativeId) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
