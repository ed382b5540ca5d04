/*
 * Stand-in for the device OAID service library's MdidSdkHelper, used by OaidFetcher.initSdk.
 * Answers like a supported device: the listener is called before InitSdk returns, with
 * isSupport=true and an OAID made once per process, and the result code is 0.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public final class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        @Override
        public String getOAID() {
            return OAID;
        }
    };

    private MdidSdkHelper() {
    }

    /**
     * Returns 0: OaidFetcher clears its pending flag on 0 without waiting, so the id has to be
     * handed to the listener synchronously, before returning.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(true, SUPPLIER);
        }
        return 0;
    }
}
