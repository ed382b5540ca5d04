/*
 * Stand-in for the device OAID service library's IIdentifierListener, used by OaidFetcher
 * (its listener field) and called by the MdidSdkHelper stand-in.
 */
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
