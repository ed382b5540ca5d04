/*
 * Single-method callback that hands a result string to the caller.
 */
package com.u2020.sdk.logging.callback;

public interface ResultCallback {

    void onResult(String result);

}
