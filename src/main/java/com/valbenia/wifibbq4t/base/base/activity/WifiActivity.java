/*
 * Gives the base address every history request starts from. It reads the system property on each
 * call, so a change takes effect on the next call.
 */
package com.valbenia.wifibbq4t.base.base.activity;

/**
 * Holds where the app's Wi-Fi screens reach the history service.
 */
public class WifiActivity {

    /**
     * The base URL of the history service, ending in "/". The setting "wifibbq.api.url" points it
     * elsewhere; by default it is the history server on this machine.
     */
    public static String getApiUrl() {
        String url = System.getProperty("wifibbq.api.url", "http://localhost:8088/");
        // A value without a final "/" gets one, so ".../slow" becomes ".../slow/".
        return url.endsWith("/") ? url : url + "/";
    }
}
