/*
 * Wraps a WifiManager for scanning, reading the connected network's name, turning Wi-Fi on,
 * finding a network's cipher or saved configuration, and building a new configuration. Callers
 * pass a bare ssid, while WifiConfiguration keeps it in double quotes, so isExsits and
 * createWifiInfo add the quotes and getSSID strips them. getCipherType reads the latest scan
 * results, so a network is found only once a scan has seen it.
 */
package com.veldenia.wificamera.network;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Thin helper over WifiManager for scanning and joining a network.
 */
public class WifiAutoConnectManager {
    /**
     * The text Android reports when the SSID cannot be read; getSSID treats it like no network.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    public WifiManager wifiManager;

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public static WifiAutoConnectManager newInstance(WifiManager wifiManager) {
        return new WifiAutoConnectManager(wifiManager);
    }

    public boolean startScan() {
        return wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /**
     * The current Wi-Fi name without the quotes Android adds, or "" when there is none.
     */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length check keeps a lone quote character from being cut; "\"Cam\"" becomes "Cam",
        // and an unquoted name is returned as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Turns Wi-Fi on when it is off.
     */
    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * The cipher of the scanned network named ssid, from its capabilities; INVALID when not seen.
     */
    public WifiCipherType getCipherType(String ssid) {
        for (ScanResult result : wifiManager.getScanResults()) {
            // The first scan result with this SSID decides; later entries with the same name are
            // not looked at.
            if (ssid.equals(result.SSID)) {
                String capabilities = result.capabilities;
                // WEP is tested first, so capabilities naming both WEP and WPA count as WEP;
                // "[WPA2-PSK-CCMP][ESS]" contains WPA and gives WPA, and "[ESS]" gives NOPASS.
                if (capabilities.contains("WEP")) {
                    return WifiCipherType.WIFICIPHER_WEP;
                }
                if (capabilities.contains("WPA") || capabilities.contains("RSN")) {
                    return WifiCipherType.WIFICIPHER_WPA;
                }
                return WifiCipherType.WIFICIPHER_NOPASS;
            }
        }
        return WifiCipherType.WIFICIPHER_INVALID;
    }

    /**
     * The configured network named ssid, or null.
     */
    public WifiConfiguration isExsits(String ssid) {
        // Saved configurations keep the SSID in double quotes, so the name is quoted before
        // comparing.
        String quoted = "\"" + ssid + "\"";
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (quoted.equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    public WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // WEP: the quoted password goes into key slot 0, which is also the transmit key, with
        // shared-key authentication.
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == WifiCipherType.WIFICIPHER_WPA) {
            // WPA: the quoted password becomes the pre-shared key.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // NOPASS and INVALID both give an open network with no key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
