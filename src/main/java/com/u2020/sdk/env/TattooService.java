package com.u2020.sdk.env;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.u2020.sdk.env.internal.IACheck;
import com.u2020.sdk.env.jni.EnvUtils;

/**
 * Service that {@link Tattoo#env(android.content.Context, Tattoo.CallBack)} binds. The manifest
 * runs it in the separate process ":tattoo".
 */
public class TattooService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new IACheck.Stub() {
            @Override
            public boolean checkEnvironment() {
                return EnvUtils.detect();
            }

            @Override
            public void kill() {
                Process.killProcess(Process.myPid());
            }
        };
    }
}
