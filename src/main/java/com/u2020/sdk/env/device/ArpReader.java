package com.u2020.sdk.env.device;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

final class ArpReader implements Runnable {

    final NetworkScanner scanner;
    final NetworkScanner.Callback callback;

    ArpReader(NetworkScanner scanner, NetworkScanner.Callback callback) {
        this.scanner = scanner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            Map<String, String> maps = new HashMap<>();
            String line;
            process = Runtime.getRuntime().exec("cat proc/net/arp");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((line = bufferedReader.readLine()) != null) {
                Log.e("tattoo", "run: " + line);
                if (line.contains("00:00:00:00:00:00") || line.contains("IP")) {
                    continue;
                }
                String[] cols = line.split("\\s+");
                maps.put(cols[3], cols[0]);
            }
            scanner.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
