package com.u2020.sdk.env.device;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

final class PingTask implements Runnable {

    final NetworkScanner scanner;
    final String subnetPrefix;
    final NetworkScanner.Callback callback;

    PingTask(NetworkScanner scanner, String subnetPrefix, NetworkScanner.Callback callback) {
        this.scanner = scanner;
        this.subnetPrefix = subnetPrefix;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DatagramPacket dp = new DatagramPacket(new byte[0], 0, 0);
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            for (int i = 2; i < 255; i++) {
                Log.e("tattoo", "run: udp-" + subnetPrefix + i);
                dp.setAddress(InetAddress.getByName(subnetPrefix + i));
                ds.send(dp);

                if (i == 124) {
                    ds.close();
                    ds = new DatagramSocket();
                }
            }

            ds.close();

            new Thread(new ArpReader(scanner, callback)).start();

        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }
}
