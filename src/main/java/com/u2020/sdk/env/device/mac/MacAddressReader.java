package com.u2020.sdk.env.device.mac;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

/**
 * Reads the Wi-Fi MAC address, formatted as lower-case {@code aa:bb:cc:dd:ee:ff}.
 */
public final class MacAddressReader {

    private MacAddressReader() {
    }

    /**
     * Returns the MAC address from the Wi-Fi connection info, or null when there is none. Recent
     * Android versions hand apps the placeholder 02:00:00:00:00:00 instead of the real address.
     */
    public static String getMacAddress(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            WifiManager wifiManager = (WifiManager) (appContext != null ? appContext : context)
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac;
            if (info == null || TextUtils.isEmpty(mac = info.getMacAddress())) {
                return null;
            }
            return mac.trim().toLowerCase(Locale.US);
        } catch (Exception e) {
            // No permission or no Wi-Fi service.
            return null;
        }
    }

    /**
     * Returns the hardware address of the wlan0 interface, or null when there is no such
     * interface or its address is not readable.
     */
    public static String getAlternativeMacAddress(Context context) {
        try {
            return format(NetworkInterface.getByName("wlan0"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats the hardware address of {@code networkInterface}; null when the interface is null
     * or has no hardware address.
     */
    static String format(NetworkInterface networkInterface) throws SocketException {
        byte[] address;
        if (networkInterface == null
                || (address = networkInterface.getHardwareAddress()) == null
                || address.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(address.length * 3);
        for (byte b : address) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
