/*
 * An interface that extends Android's activity lifecycle callbacks with hooks for setup, start,
 * permission results, register, login, game action, checkout and purchase, most receiving JSON
 * parameters.
 */
package com.u2020.sdk.logging.lifecycle;

import android.app.Application;

import org.json.JSONObject;

public interface LifecycleCallbacks extends Application.ActivityLifecycleCallbacks {

    boolean onSelf();

    void onInit(Application app);

    void onStart(JSONObject param);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRegister(JSONObject param);

    void onLogin(JSONObject param);

    void onGameAction(JSONObject param);

    void onCheckout(JSONObject param);

    void onPurchase(JSONObject param);
}
