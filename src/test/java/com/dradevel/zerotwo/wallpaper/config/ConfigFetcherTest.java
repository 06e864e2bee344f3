/*
 * Checks ConfigFetcher and CountryCodeUtil against zt_pref, the preferences file the app uses. One
 * test serves a whole config from a local HTTP server and checks that each section lands in
 * preferences. The other tests call fetch methods with hand-built JSON to cover the fanpage choice
 * by country, a missing ad key and the order of country sources.
 */
package com.dradevel.zerotwo.wallpaper.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dradevel.zerotwo.wallpaper.TestUtil;
import com.dradevel.zerotwo.wallpaper.util.CountryCodeUtil;
import com.dradevel.zerotwo.wallpaper.util.SharedPreferenceFactory;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {
    /**
     * One value for each ad key; stored values are compared against these, for example ad_time 30,
     * which is read back as a long.
     */
    private static final String ADS = "{\"ad_platform\":\"admob\",\"ad_time\":30,\"admob_app_id\":\"a1\",\"admob_banner_id\":\"b1\","
            + "\"admob_popup_id\":\"p1\",\"unity_app_id\":\"u1\",\"unity_banner_id\":\"ub1\",\"unity_popup_id\":\"up1\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigFetcher fetcher = new ConfigFetcher(app);
    /**
     * Same file name as SharedPreferenceFactory's PREF_NAME, so the assertions read what the
     * fetcher stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("zt_pref", Context.MODE_PRIVATE);
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Set before each test, so "vn" is the country that fanpage targets are matched against.
        telephony.setSimCountryIso("vn");
    }

    /**
     * Example: fanpages("def", "vn") gives a "fanpage" array of two enabled entries whose links
     * end in /def and /vn.
     */
    private static JSONObject fanpages(String... targets) throws Exception {
        JSONArray array = new JSONArray();
        for (String target : targets) {
            array.put(new JSONObject().put("link", "https://fb.example/" + target).put("target", target).put("enable", true));
        }
        return new JSONObject().put("fanpage", array);
    }

    private String savedFanpage() {
        return SharedPreferenceFactory.getInstance().getFanpage().getLink();
    }

    @Test
    public void fetchedConfigLandsInPreferences() throws Exception {
        String config = "{\"ads_config\":" + ADS + ",\"fanpage_config\":" + fanpages("def", "vn") + ",\"shopping_config\":{\"url\":\"https://shop.example\"}}";
        HttpServer server = TestUtil.serve(config);
        try {
            // fetchConfig downloads and parses the served body, and each section is then handed to
            // its own fetch method.
            JSONObject json = fetcher.fetchConfig(TestUtil.url(server));
            fetcher.fetchAdConfig(json.getJSONObject("ads_config"));
            fetcher.fetchFanpage(json.getJSONObject("fanpage_config"));
            fetcher.fetchShopping(json.getJSONObject("shopping_config"));
        } finally {
            server.stop(0);
        }
        assertEquals("admob", prefs.getString("ad_platform", null));
        assertEquals(30, prefs.getLong("ad_time", 0));
        assertEquals("up1", prefs.getString("unity_popup_id", null));
        assertEquals("https://fb.example/vn", savedFanpage());
        assertEquals("https://shop.example", SharedPreferenceFactory.getInstance().getShopUrl());

        // A body that is not JSON makes fetchConfig return null.
        server = TestUtil.serve("not json");
        try {
            assertNull(fetcher.fetchConfig(TestUtil.url(server)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void countryMatchWinsAndStopsDefIsOnlyAFallback() throws Exception {
        // With only def, def is saved. With us, vn and def, the vn entry that matches the SIM wins
        // even though def comes after it. With only us, nothing matches and the saved vn entry
        // stays.
        fetcher.fetchFanpage(fanpages("def"));
        assertEquals("https://fb.example/def", savedFanpage());
        fetcher.fetchFanpage(fanpages("us", "vn", "def"));
        assertEquals("https://fb.example/vn", savedFanpage());
        fetcher.fetchFanpage(fanpages("us"));
        assertEquals("https://fb.example/vn", savedFanpage());
    }

    @Test
    public void missingAdKeyLeavesTheLaterKeysAlone() throws Exception {
        fetcher.fetchAdConfig(new JSONObject(ADS));
        JSONObject next = new JSONObject(ADS).put("ad_platform", "unity").put("admob_app_id", "a2")
                .put("admob_popup_id", "p2").put("unity_popup_id", "up2");
        // Only admob_banner_id is removed. The assertions expect ad_platform and admob_app_id,
        // which come before it in ADS, to take their new values. The removed key and the later
        // keys keep their old values, b1, p1 and up1.
        next.remove("admob_banner_id");
        fetcher.fetchAdConfig(next);
        assertEquals("unity", prefs.getString("ad_platform", null));
        assertEquals("a2", prefs.getString("admob_app_id", null));
        assertEquals("b1", prefs.getString("admob_banner_id", null));
        assertEquals("p1", prefs.getString("admob_popup_id", null));
        assertEquals("up1", prefs.getString("unity_popup_id", null));
    }

    @Test
    public void countryComesFromSimThenNetworkThenLocale() {
        assertEquals("vn", CountryCodeUtil.getUserCountry(app));
        // An empty SIM code has length 0, not 2, so the network code is used, and "US" is
        // lower-cased to "us".
        telephony.setSimCountryIso("");
        telephony.setNetworkCountryIso("US");
        assertEquals("us", CountryCodeUtil.getUserCountry(app));
        telephony.setNetworkCountryIso("");
        Locale locale = Locale.getDefault();
        // Both telephony codes are now empty, so the default locale decides and JAPAN's country JP
        // becomes "jp". finally restores the locale so that other tests are not affected.
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("jp", CountryCodeUtil.getUserCountry(app));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
