package com.u2020.sdk.env.device.mac;

import android.content.Context;
import android.text.TextUtils;

import com.u2020.sdk.env.device.NetworkScanner;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * Reads the MAC address of the network interface that holds this device's IP address.
 */
public final class IpAddressReader {

    private IpAddressReader() {
    }

    /**
     * Returns the hardware address, as lower-case {@code aa:bb:cc:dd:ee:ff}, of the interface
     * holding the address from {@link NetworkScanner#getLocalIp()}; null when there is no such
     * address or interface, or the interface has no readable hardware address.
     */
    public static String getMacAddress(Context context) {
        try {
            String ip = NetworkScanner.getLocalIp();
            // getByName(null) would give the loopback address, so a missing IP stops here.
            if (TextUtils.isEmpty(ip)) {
                return null;
            }
            return MacAddressReader.format(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
        } catch (Exception e) {
            return null;
        }
    }
}
