/*
 * Stand-in for the ad waterfall's NotSupportPlatformException (ad service, not served here).
 */
package com.otaku.ad.waterfall;

public class NotSupportPlatformException extends Exception {
    public NotSupportPlatformException(String platform) {
        super("Not supported ad platform: " + platform);
    }
}
