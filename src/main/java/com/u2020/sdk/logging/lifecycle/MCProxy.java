/*
 * A concrete proxy whose shared instance is fetched from SdkCore and whose delegate is set by
 * plain assignment, kept through shrinking by Keep annotations.
 */
package com.u2020.sdk.logging.lifecycle;

import android.support.annotation.Keep;

import com.u2020.sdk.logging.params.SdkCore;

@Keep
public class MCProxy extends LifecycleProxy {

    @Keep
    public static MCProxy get(){
        return (MCProxy) SdkCore.getMcrProxy();
    }

    @Override
    @Keep
    public void setComberLifecycleCallbacks(LifecycleCallbacks comberLifecycleCallbacks) {
        this.comberLifecycleCallbacks = comberLifecycleCallbacks;
    }
}
