package com.u2020.sdk.example;

import android.app.Application;

import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.Logger;

/**
 * The example game's Application: initializes the SDK in onCreate, against the log server given by
 * -Dexample.domain (the stub server on loopback by default).
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ComberAgent.init(InitConfig.Builder.create(this)
                .setDomain(System.getProperty("example.domain", "127.0.0.1:18080"))
                .setAppId(1001)
                .setAppKey("example-key")
                .setAppSecret("0123456789abcdef")
                .setPlatform("example")
                .skipSession(false)
                .setLogger(new Logger() {
                    @Override
                    public void log(String msg, Throwable t) {
                        System.out.println("[sdk] " + msg + (t == null ? "" : " (" + t + ")"));
                    }
                })
                .build());
    }
}
