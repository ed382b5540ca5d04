/*
 * Forwards every LifecycleCallbacks and activity lifecycle call to one held delegate, and silently
 * skips the call while no delegate is set. Subclasses decide how the delegate is installed through
 * setComberLifecycleCallbacks, so the proxy can be handed out before a delegate exists. Events
 * that arrive before then are dropped, not queued or replayed.
 */
package com.u2020.sdk.logging.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONObject;

abstract class LifecycleProxy implements LifecycleCallbacks {

    /**
     * Null until a subclass assigns it. Each forwarding method reads it fresh, so replacing it
     * redirects later calls and setting it to null turns them into no-ops.
     */
    LifecycleCallbacks comberLifecycleCallbacks;

    /**
     * Implementations must store the argument in comberLifecycleCallbacks; the forwarding methods
     * read only that field.
     */
    abstract void setComberLifecycleCallbacks(LifecycleCallbacks comberLifecycleCallbacks);

    @Override
    public boolean onSelf() {
        // Short-circuits to false when there is no delegate; otherwise returns the delegate's own
        // answer.
        return comberLifecycleCallbacks != null && comberLifecycleCallbacks.onSelf();
    }

    @Override
    public void onInit(Application app) {
        // Each void hook uses the same guard, so with no delegate the call does nothing, and
        // arguments, including null ones, pass through unchanged.
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onInit(app);
    }

    @Override
    public void onStart(JSONObject param) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onStart(param);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRegister(JSONObject param) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onRegister(param);
    }

    @Override
    public void onLogin(JSONObject param) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onLogin(param);
    }

    @Override
    public void onGameAction(JSONObject param) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onGameAction(param);
    }

    @Override
    public void onCheckout(JSONObject param) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onCheckout(param);
    }

    @Override
    public void onPurchase(JSONObject param) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onPurchase(param);
    }

    /**
     * The framework lifecycle methods forward the same way, passing the activity and bundle
     * straight through.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (comberLifecycleCallbacks != null) comberLifecycleCallbacks.onActivityDestroyed(activity);
    }
}
