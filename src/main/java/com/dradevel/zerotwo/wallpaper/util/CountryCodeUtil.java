package com.dradevel.zerotwo.wallpaper.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device's country as a lower-case ISO code: the SIM's, else the network's, else the locale's.
 */
public class CountryCodeUtil {

    public static String getUserCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (manager != null) {
            country = manager.getSimCountryIso();
            if (country == null || country.length() != 2) {
                country = manager.getNetworkCountryIso();
            }
        }
        if (country == null || country.length() != 2) {
            country = Locale.getDefault().getCountry();
        }
        return country.toLowerCase(Locale.US);
    }
}
